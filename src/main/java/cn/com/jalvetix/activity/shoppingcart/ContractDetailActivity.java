/*
 * Shows one contract and its product list, loaded by ContractPresenter and filled in when
 * NET_CONTRACT_DETAIL_SUCCESS arrives. The source extra (0 confirm order, 1 change order, 2 view
 * contract) decides the title-bar action, which bottom controls appear, whether products can be
 * selected, and where the commit button leads. In change-order mode the checked products are
 * passed to ConfirmOrderPartOneActivity together with the contract's code and settlement method.
 * Tapping a product opens its detail page.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.ViewReportActivity;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.activity.workbench.AddContractActivity;
import cn.com.jalvetix.adapter.ContractProductListAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ContractDetailModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list's item listener so that a tapped product opens its detail screen.
 */
public class ContractDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  private TextView tvContractName;
  private TextView tvContractNo;
  private TextView tvPayMethod;
  private TextView tvContractA;
  private TextView tvContractB;
  private TextView tvContractTime;
  private ContractPresenter contractPresenter;
  private DictPresenter dictPresenter;
  private ListView lvProductList;
  private ContractProductListAdapter adapter;
  private CheckBox cBox;
  private TextView tvCheckAll;
  private TextView tvAllPrice;
  private TextView tvCommit;
  private TextView tvAllPriceContent;
  private String contractId;  //合同ID
  /**
   * Set from the Intent's source extra, or -1 when the extra is missing. Any value other than 0, 1
   * or 2 matches none of the branches below.
   */
  private int source;//数据来源


  @Override
  protected void initTitle() {
    super.initTitle();
    contractId = getIntent().getStringExtra("contractId");
    source = getIntent().getIntExtra("source",-1);//0：确认订单，1：改变订单，2：查看合同
    tvTitle.setText("合同详情");
    // View-contract mode links to the contract's order records, and userMode 2 links to the
    // contract's customers. Otherwise the right button gets no text or listener.
    if(source == 2){
      tvRight.setText("订单记录");
      tvRight.setOnClickListener(this);
    }else if(MyApplication.userMode == 2){
      tvRight.setText("合同客户");
      tvRight.setOnClickListener(this);
    }
  }

  @Override
  protected void initView() {
    tvContractName = (TextView) findViewById(R.id.tv_contract_name);
    tvContractNo = (TextView) findViewById(R.id.tv_contract_no);
    tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
    tvContractA = (TextView) findViewById(R.id.tv_contract_a);
    tvContractB = (TextView) findViewById(R.id.tv_contract_b);
    tvContractTime = (TextView) findViewById(R.id.tv_contract_time);
    lvProductList = (ListView) findViewById(R.id.lv_product_list);
    findViewById(R.id.tv_contract_file).setOnClickListener(this);
    findViewById(R.id.ll_contract).setOnClickListener(this);

    cBox = (CheckBox)findViewById(R.id.cbox_check_all);
    tvCheckAll=(TextView)findViewById(R.id.tv_check_all);
    tvAllPrice = (TextView)findViewById(R.id.tv_all_price);
    tvAllPriceContent=(TextView)findViewById(R.id.tv_all_price_content);
    tvCommit=(TextView)findViewById(R.id.tv_commit);

    tvCommit.setOnClickListener(this);
    // Confirm-order mode hides the selection controls, change-order mode shows them, and view mode
    // hides the whole bottom bar.
    if(source == 0){
      cBox.setVisibility(View.GONE);
      tvCheckAll.setVisibility(View.GONE);
      tvAllPrice.setVisibility(View.GONE);
      tvAllPriceContent.setVisibility(View.GONE);
    } else if(source == 1){
      cBox.setVisibility(View.VISIBLE);
      tvCheckAll.setVisibility(View.VISIBLE);
      tvAllPrice.setVisibility(View.VISIBLE);
      tvAllPriceContent.setVisibility(View.VISIBLE);
    } else if(source == 2){
      findViewById(R.id.rl_bottom).setVisibility(View.GONE);
    }

    // Checking the box selects every product. Unchecking clears them only if all were checked, so
    // an uncheck while some items are already unselected leaves the selection as it is.
    cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<ShoppingCartModel> list = adapter.getData();
        if (isChecked){
          for (ShoppingCartModel model : list){
            model.setCheckBoxIsChecked(true);
          }
        }else {
          if (adapter.isAllChecked()) {
            for (ShoppingCartModel model : list) {
              model.setCheckBoxIsChecked(false);
            }
          }
        }
        // Setting the list again makes the adapter redraw the check marks.
        adapter.setData(list);
      }
    });

    lvProductList.setOnItemClickListener(this);
  }

  @Override
  protected void initData() {
    dictPresenter = new DictPresenter(this);
    // The last argument is true only in change-order mode, which makes products selectable. The
    // adapter also gets the check box and price view so it can update them.
    if(source == 0||source == 2) { // 源为确认订单、查看合同
      adapter = new ContractProductListAdapter(this, null, cBox, tvAllPriceContent,false);
    }else if(source == 1) { //源为为合同改变订单
      adapter = new ContractProductListAdapter(this, null, cBox, tvAllPriceContent,true);
    }
    lvProductList.setAdapter(adapter);

    contractPresenter = new ContractPresenter(this);
    // The result arrives as NET_CONTRACT_DETAIL_SUCCESS and is shown by setDataToView.
    contractPresenter.reqGetContractDetail(contractId);
  }

  @Override
  protected int getRootView() {
    return R.layout.activity_contract_detail;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    Intent intent = null ;
    switch (v.getId()){
      case R.id.btn_right:
         intent = new Intent();
        // View mode opens the contract's order list. A userMode 2 user instead opens the
        // customer-name screen with pageSource 3.
        if(source==2) {  // 源为查看合同
          intent.setClass(this, ContractOrderListActivity.class);
          intent.putExtra("contractId", contractId);
        }else if (MyApplication.userMode == 2) {
          intent.setClass(this, ConfirmOrderCustomerNameActivity.class);
          intent.putExtra("contractId", contractId);
          intent.putExtra("pageSource", 3);
        }
        startActivity(intent);
        break;
      case R.id.ll_contract:
        intent = new Intent(this, AddContractActivity.class);
        // status 1 tells AddContractActivity it was opened from contract details. contractNo
        // carries the contract id.
        intent.putExtra("status", 1);  //标识合同详情跳转过去的
        intent.putExtra("contractNo",contractId);
        startActivity(intent);
        break;
      case R.id.tv_contract_file:
        //查看合同
        intent = new Intent(getApplicationContext(), ViewReportActivity.class);
        // The original-document number is only added once the detail has loaded.
        if (contractPresenter.contractDetailModel != null) {
          intent.putExtra("originalNo", contractPresenter.contractDetailModel.original);
        }
        startActivity(intent);
        break;
      case R.id.tv_commit:
        intent = null;
        // Confirm-order mode goes on to ConfirmOrderKJActivity with the contract id and, once
        // loaded, its code.
        if(source == 0){ //源为确认订单
          intent = new Intent(MyApplication.getContext(),ConfirmOrderKJActivity.class);
          intent.putExtra("contractId",contractId);
          if(contractPresenter.contractDetailModel != null) {
            intent.putExtra("contractCode",contractPresenter.contractDetailModel.code);
          }
        }else if(source == 1){ //源为为合同改变订单
           List<ShoppingCartModel> list = adapter.getData();
            List<ShoppingCartModel> carts = new ArrayList<>();
          // Only checked products are kept. If none are checked, a toast is shown and nothing is
          // opened.
          for (ShoppingCartModel model : list) {
            if (model.isCheckBoxIsChecked()) {
              carts.add(model);
            }
          }

          if (carts.size() == 0) {
            UIUtils.showToast("请勾选产品后下单");
            return;
          }

          intent = new Intent(MyApplication.getContext(),ConfirmOrderPartOneActivity.class);
          intent.putExtra("isNew", true);
          intent.putExtra("contractId",contractId);
          intent.putExtra("isContractOrder",true);
          // The testing type is taken from the first product in the whole list, not the first
          // checked one, and is sent as a string.
          int testType = adapter.getItem(0).getTestingType();
          intent.putExtra("testingType",String.valueOf(testType));//测序类型
          // The settlement method is stored as a numeric string and sent to the next screen as an
          // int.
          int method = Integer.parseInt(contractPresenter.contractDetailModel.settlementMethod);
          intent.putExtra("payMethod",method);//合同结算方式
          // The selected products travel as one Serializable extra, which works because ArrayList
          // is serializable.
          intent.putExtra("productList", (Serializable) carts);
          if(contractPresenter.contractDetailModel != null) {
            intent.putExtra("contractCode",contractPresenter.contractDetailModel.code);
          }
        }
        startActivity(intent);
        break;
    }
  }

  @Override
  public void onEventMainThread(Event event) {
    super.onEventMainThread(event);
    switch (event){
      case NET_CONTRACT_DETAIL_SUCCESS:
        if(contractPresenter.contractDetailModel!=null){
          setDataToView(contractPresenter.contractDetailModel);
        }
        break;
    }
  }

  private void setDataToView(ContractDetailModel model){
    tvContractName.setText(model.name);
    tvContractNo.setText("合同编号："+model.code);
    // The settlement-method code is turned into display text through the SETTLEMENT_METHOD
    // dictionary.
    String value = dictPresenter.getDataValueFromDict(model.settlementMethod, "SETTLEMENT_METHOD");
    tvPayMethod.setText("结算方式："+value);
    tvContractA.setText("甲方："+ model.partyA);
    tvContractB.setText("乙方："+model.partyB);
    tvContractTime.setText("合同有效期：" +model.effectiveStart+" 至 "+model.effectiveEnd);
    // A missing product list becomes an empty list, so the adapter always gets a list.
    adapter.setData(model.productList==null? new ArrayList<ShoppingCartModel>():model.productList);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
    // The product id and testing type come from the adapter item at the tapped position.
    intent.putExtra("productId", adapter.getItem(position).getProductId());
    intent.putExtra("testingType",adapter.getItem(position).getTestingType());
    intent.putExtra("isShoppingCart", true);
    startActivity(intent);
  }
}
