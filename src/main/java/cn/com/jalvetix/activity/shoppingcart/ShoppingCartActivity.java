/*
 * Shows the signed-in user's cart for one testing type and lets them select items, see the total,
 * delete one item, clear the cart or go on to order. Requests go out through ProductPresenter, and
 * the results come back as Event values in onEventMainThread, which updates the adapter and the
 * selection. The current selection is kept in static collections: productCartList holds the chosen
 * models, and priceList and idList are parallel lists of prices and ids. setProductPrice sums
 * priceList into the footer label and sets the select-all box. On commit, the selected map is
 * wrapped in a MyMap and handed to ConfirmOrderPartOneActivity.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.adapter.ShoppingCartAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.presenter.ProductPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenu;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuCreator;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuItem;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ShoppingCartAdapter shoppingCartAdapter;
    private ProductPresenter shoppingCartPresenter;
    /**
     * Created empty in initView; this class never reads or writes it after that.
     */
    public static Map<ShoppingCartModel, Boolean> isCheckedMap;
    /**
     * Selected products keyed by testingType followed by productId, so testingType "A" with
     * productId "12" is stored under "A12". The same product under another testing type gets a
     * separate key.
     */
    public static Map<String, ShoppingCartModel> productCartList;
    /**
     * Parallel to idList: entry i is the price of the product whose id is idList entry i.
     * setProductPrice sums it, and compares its size to the row count to decide the select-all
     * state.
     */
    public static List<Integer> priceList;
    public static List<String> idList;
    private MyMap productMap;
    private CheckBox mShoppingCheckBox;
    private SwipeMenuListView mShoppingListView;
    private TextView mShoppingPrice;
    private TextView mShoppingCommit;
    /**
     * False on the first load, so fetched rows are appended with addData. It is set true after an
     * order, so the reload replaces the list instead of adding to it.
     */
    private boolean isDown = false;
    private String testingType;
    private MyDialogUtils dialogUtils;
    /**
     * Row index of the last swipe delete. The deletion result arrives later as an event, which
     * reads this index to find the row, so it must still point at the same row by then.
     */
    private int mPosition;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("购物车");
        tvRight.setText("清空购物车");
        tvRight.setOnClickListener(this);
    }
    @Override
    protected void initView() {
        shoppingCartPresenter = new ProductPresenter(this);
        productMap=new MyMap();
        // The static selection collections are recreated here, so each new instance of this screen
        // starts with nothing selected and replaces whatever an earlier instance left.
        productCartList = new HashMap<String, ShoppingCartModel>();
        isCheckedMap=new HashMap<ShoppingCartModel,Boolean>();
        priceList=new ArrayList<Integer>();
        idList=new ArrayList<String>();
        mShoppingCheckBox= (CheckBox) findViewById(R.id.shopping_cart_foot_check);
        mShoppingPrice= (TextView) findViewById(R.id.shopping_cart_foot_price);
        mShoppingCommit= (TextView) findViewById(R.id.shopping_cart_foot_commit);
        mShoppingListView= (SwipeMenuListView) findViewById(R.id.shopping_cart_list_view);
        // If this extra is absent, initData sends no load request and the list stays empty.
        testingType = getIntent().getStringExtra("testingType");
        // Starts with null data; rows arrive through NET_SHOPPING_CART_SUCCESS.
        shoppingCartAdapter = new ShoppingCartAdapter(this,null,testingType,true);
        mShoppingListView.setDividerHeight(UIUtils.dip2px(this, 1));
        mShoppingListView.setAdapter(shoppingCartAdapter);
        mShoppingCheckBox.setOnClickListener(this);
        mShoppingCommit.setOnClickListener(this);
        mShoppingListView.setOnItemClickListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        ShoppingCartActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item width
                deleteItem.setWidth(UIUtils.dip2px(ShoppingCartActivity.this,102));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };



        // set creator
        mShoppingListView.setMenuCreator(creator);

        // step 2. listener item click event
        mShoppingListView.setOnMenuItemClickListener(mMenuItemClicker);
    }

    private SwipeMenuListView.OnMenuItemClickListener mMenuItemClicker=  new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Stored for the NET_DELETE_PRODUCT_CART_SUCCESS handler, which removes this row only
            // after the server confirms.
            mPosition=position;
            String userId=SPUtil.getSharedSettingMode(ShoppingCartActivity.this,"userId","");
            String productId =  shoppingCartAdapter.getData().get(mPosition).getProductId();
            // With no stored userId no request is sent, and the row stays in place.
            if(userId!=null&&!"".equals(userId)){
                shoppingCartPresenter.reqDeleteProductCart(userId,testingType,productId);
            }
        }
    };

    //初次进入购物车页面，获取网络数据
    @Override
    protected void initData() {
        String userId=SPUtil.getSharedSettingMode(this,"userId","");
        // Loading needs both a stored userId and the testingType from the intent.
        if(userId!=null&&!"".equals(userId)&&testingType!=null){
            shoppingCartPresenter.reqGetProductCartList(userId, testingType);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right: //点击清空购物车
                if(dialogUtils==null){
                    dialogUtils=new MyDialogUtils(this);
                }
                // Only the confirm listener sends the clear request; its result is handled under
                // NET_SHOPPING_CART_DELETE_SUCCESS. The cancel listener only closes the dialog.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认清空购物车？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        String userId=SPUtil.getSharedSettingMode(ShoppingCartActivity.this,"userId","");
                        if (userId != null && !"".equals(userId)) {
                            shoppingCartPresenter.reqDeleteProductCartList(userId, testingType);
                        }
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                },null,true,-1,R.drawable.icon_full);
                break;

            case R.id.shopping_cart_foot_check: //点击全选框
                // A CheckBox has already toggled by the time its click listener runs, so isChecked
                // is the state the user just chose.
                if(mShoppingCheckBox.isChecked()){
                    for (int i=0;i<shoppingCartAdapter.getCount();i++){
                        shoppingCartAdapter.setItemCheck(shoppingCartAdapter.getData().get(i), true);
                        // Uses the same testingType+productId key as the delete handler, so a
                        // later single delete can find and drop this entry.
                        productCartList.put(testingType+shoppingCartAdapter.getData().get(i).getProductId(), shoppingCartAdapter.getData().get(i));
                    }
                    //处理已经选中的商品
                    allChecked();
                }else{
                    for (int i=0;i<shoppingCartAdapter.getCount();i++){
                        shoppingCartAdapter.setItemCheck(shoppingCartAdapter.getData().get(i), false);
                    }
                    // Unselecting all empties every tracking collection, then recomputes the
                    // total, which shows zero and leaves the box unchecked.
                    productCartList.clear();
                    priceList.clear();
                    idList.clear();
                    setProductPrice();
                }
                break;
            case R.id.shopping_cart_foot_commit:
                // An empty selection stops here with a toast, so the order screen always receives
                // a non-empty map.
                if(productCartList.size()==0) {
                    UIUtils.showToast("请选择产品，再下单");
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("testingType", testingType);
                if (productCartList.size() != 0) {
                    // The HashMap is wrapped in MyMap so it can be passed as a Serializable extra.
                    // The order screen also gets the testingType and isNew set to true.
                    productMap.setMap(productCartList);
                    bundle.putSerializable("productList", productMap);
                }
                intent.putExtras(bundle);
                intent.putExtra("isNew",true);
                intent.setClass(this, ConfirmOrderPartOneActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 商品全选情况下处理购物车总价
     */
    private void allChecked(){
        // The lists are rebuilt from scratch, so pressing select-all again does not add duplicate
        // prices to the total.
        priceList.clear();
        idList.clear();
        // With null data this returns after clearing, without updating the footer label.
        if(shoppingCartAdapter.getData()==null) return;
        if(shoppingCartAdapter.getData().size()!=0){
            for (int i=0;i<shoppingCartAdapter.getData().size();i++) {
                int itemPrice = shoppingCartAdapter.getData().get(i).getPrice();
                String itemId=shoppingCartAdapter.getData().get(i).getProductId();
                // The lists were just cleared, so add at index i here is the same as appending.
                priceList.add(i,itemPrice);
                idList.add(i,itemId);
            }
            setProductPrice();
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SHOPPING_CART_SUCCESS:
                List<ShoppingCartModel> shoppingCartModel = shoppingCartPresenter.getShoppingCartModel();
                //可能网络没有异常情况，但是数据为空，所以需要判空处理
                if(shoppingCartModel!=null&& shoppingCartModel.size()!=0){
                    if(isDown){
                        shoppingCartAdapter.setData(shoppingCartModel);
                    }else{
                        shoppingCartAdapter.addData(shoppingCartModel);
                    }
                }else{
                    shoppingCartAdapter.setData(shoppingCartModel);
                }
                break;
            case NET_DELETE_PRODUCT_CART_SUCCESS: //删除购物车单个商品
                // The model is read before it is removed, because its id and price are needed to
                // clean up the selection afterwards.
                ShoppingCartModel deleteProduct = shoppingCartAdapter.getData().get(mPosition);
                shoppingCartAdapter.getData().remove(mPosition);
                shoppingCartAdapter.notifyDataSetChanged();
                //点击删除购物的时候，从选中的商品集合中同时删除此商品
                if(productCartList.size()!=0){
                    productCartList.remove(testingType+deleteProduct.getProductId()); //通过productId和testingType来确定删除项
                }
                for (int i=0;i<priceList.size();i++){
                    // An entry is matched on both price and id, so the parallel lists lose the
                    // same index together.
                    if (priceList.get(i)==deleteProduct.getPrice() && idList.get(i).toString().equals(deleteProduct.getProductId())){
                        priceList.remove(i);
                        idList.remove(i);
                    }
                }
                setProductPrice();
                break;
            case NET_SHOPPING_CART_DELETE_SUCCESS: //清空购物车
                productCartList.clear();
                priceList.clear();
                idList.clear();
                setProductPrice();
                // After clearing the selection, the adapter data is set to null, which empties the
                // list.
                shoppingCartAdapter.setData(null);
                break;
            case ADD_PRODUCT_ITEM_SUCCESS:
                setProductPrice();
                break;
            case NET_ORDER_SUBMIT_SUCCESS: //正式下单
            case NET_ORDER_POST_ONE_SUCCESS:
            case NET_ORDER_DRAFT_SUCCESS: //存为草稿
                // After any order result, the selection is reset and the cart is reloaded. isDown
                // makes that reload replace the rows rather than append them.
                isDown=true;
                productCartList.clear();
                priceList.clear();
                idList.clear();
                setProductPrice();
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 商品购买总价
     */
    private void setProductPrice() {
        // For example, 3 rows with 3 prices checks the box, and 3 rows with 2 prices unchecks it.
        // With 0 rows and 0 prices the size test fails, so an empty cart never shows as all
        // selected.
        if(priceList.size()==shoppingCartAdapter.getCount()&&priceList.size()!=0){
            mShoppingCheckBox.setChecked(true);
        }else{
            mShoppingCheckBox.setChecked(false);
        }
        int totalPrice=0;
        if(priceList!=null){
            // Plain sum of the selected prices: 1200 and 800 give 2000. That is passed to
            // StringUtil.formatStringPrice and shown with the 元 suffix.
            for(int i=0;i<priceList.size();i++){
                totalPrice=totalPrice+priceList.get(i);
            }
        }

        if (totalPrice >= 0) {
            mShoppingPrice.setText(StringUtil.formatStringPrice(totalPrice)+"元");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens the product detail screen with the row's own testingType and the isShoppingCart
        // flag.
        ShoppingCartModel info = shoppingCartAdapter.getData().get(i);
        if(info!=null){
            Intent intent=new Intent();
            intent.setClass(ShoppingCartActivity.this, ProductDetailActivity.class);
            intent.putExtra("productId", info.getProductId());
            intent.putExtra("testingType",info.getTestingType());
            intent.putExtra("isShoppingCart", true);
            startActivity(intent);
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_shopping_cart;
    }

}
