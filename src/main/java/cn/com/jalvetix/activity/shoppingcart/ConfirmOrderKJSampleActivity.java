/*
 * Edits one sample of the order held in ConfirmOrderKJActivity's static submitKJOrderModel, or
 * shows it read-only. initTitle reads type, position and contractId from the intent, and initData
 * uses them to load an existing sample into the fields; it disables editing when pageType is
 * neither 0 nor 1. The relation, sample-type, barcode and product pickers report back through
 * onActivityResult. The sample-type picker opens only after the order presenter posts
 * NET_ORDER_SAMPLETYPE_SUCCESS. Saving validates the fields, then collectData appends a new sample
 * (type 0) or overwrites the one at position (type 1).
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.adapter.KJSampleProductListAdater;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitKJOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
* 编辑样本
*/
public class ConfirmOrderKJSampleActivity extends BaseActivity{
	
	/**
	 * Request codes that tell the four pickers' results apart in onActivityResult, so each value
	 * must stay distinct.
	 */
	private final static int REQUESTCODE_SAMPLE_RELATION = 110;//样本与受检者关系
	private static final int REQUEST_CODE_SAMPLE_TYPE = 111; //样本类型
	private final static int SCANNING_CAMERA_SUB_CODE = 112; // 扫描
	private final static int CONFIRM_ORDER_PRODUCT_CODE = 113; // 添加产品

	private OrderPresenter orderPresenter;
	private DictPresenter dictPresenter;
	
	private ListView lvProduct;// 产品列表
	
	private EditText etSampleGroup;	// 样本分组
	private EditText etSampleNo;	// 样本单号
	private EditText etSampleName;	// 样本姓名
	private EditText etSampleSize;	// 样本容量
	private EditText etSampleZd;	// 诊断
	private EditText etSampleGene;	// 基因位点
	private EditText etSampleRemarks;// 备注
	private TextView tvSampleType;	// 样本类型
	private TextView tvCell;	// 接收单位
	private TextView tvSampleDate;	// 采样日期
	private TextView tvSampleRelation;	// 样本与受检者关系
	
	private KJSampleProductListAdater adater;
	
	/**
	 * Filled by the sample-type picker or from a loaded sample, and copied back in collectData; an
	 * empty id blocks saving.
	 */
	private String sampleTypeId, sampleTypeName;// 样本类型Id---所选类型
	/**
	 * Comes from the picker's "message" extra; while it is empty, the storage-method dialog is
	 * refused with a toast.
	 */
	private String sampleSaveMessage;// 样本保存方式
	private int type = 0; // 0:添加样本 1:查看样本详情
	private int position;
	
	// 样本保存方式  弹框
	private MyDialogUtils dialogUtils;
	
	private String contractId;// 合同ID
	private List<String> productIds;// 已添加产品的Id集合
	
	@Override
	protected void initTitle() {
		super.initTitle();
		tvRight.setText("保存");
		type = getIntent().getIntExtra("type", 0);
		// -1 means no existing sample to show, so initData skips setDataToView.
		position = getIntent().getIntExtra("position", -1);
		// May be replaced in setDataToView by the order's own contractId; it is passed on to the
		// product picker.
		contractId = getIntent().getStringExtra("contractId");
		
		if(type == 0) {
			tvTitle.setText("添加样本");
		} else if(type == 1) {
			tvTitle.setText("样本详情");
		}
		
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		
		lvProduct = (ListView) findViewById(R.id.lv_product);
		
		etSampleGroup = (EditText) findViewById(R.id.et_sample_group);
		etSampleNo = (EditText) findViewById(R.id.et_sample_no);
		etSampleName = (EditText) findViewById(R.id.et_sample_name);
		etSampleSize = (EditText) findViewById(R.id.et_sample_size);
		etSampleZd = (EditText) findViewById(R.id.et_sample_zd);
		etSampleGene = (EditText) findViewById(R.id.et_sample_gene);
		etSampleRemarks = (EditText) findViewById(R.id.et_sample_remarks);
		
		tvSampleType = (TextView) findViewById(R.id.tv_sample_type_content);
		tvCell = (TextView) findViewById(R.id.tv_cell);
		tvSampleDate = (TextView) findViewById(R.id.tv_sample_date_content);
		tvSampleRelation = (TextView) findViewById(R.id.tv_sample_relation_content);
		
		findViewById(R.id.rl_sample_type).setOnClickListener(this);
		tvSampleRelation.setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);// 添加产品
		findViewById(R.id.tv_sample_scanning).setOnClickListener(this);
		findViewById(R.id.rl_check_sample_save).setOnClickListener(this);
		
		tvSampleDate.setOnClickListener(this);
		
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
				// Rows are ShoppingCartModel objects; the detail screen gets the product id and
				// testing type of the tapped row.
				intent.putExtra("productId", ((ShoppingCartModel) adater.getItem(position)).getProductId());
				intent.putExtra("testingType", ((ShoppingCartModel) adater.getItem(position)).getTestingType());
				intent.putExtra("isShoppingCart", true);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void initData() {
		
		orderPresenter = new OrderPresenter(this);
		dictPresenter = new DictPresenter(this);
		
		productIds = new ArrayList<>();
		// Starts with no data; rows come from setDataToView or from the product picker's result.
		adater = new KJSampleProductListAdater(this, null);
		lvProduct.setAdapter(adater);
		// Resized after every data change because the list height is set explicitly rather than
		// scrolling.
		setListViewHeightBasedOnChildren(lvProduct);
		
		
		if(position != -1) {
			setDataToView();
		}
		
		// 仅 pageType 为 0 或 1 时可编辑
		if(ConfirmOrderKJActivity.pageType == 0 || ConfirmOrderKJActivity.pageType == 1) {
		} else {
			setUnable();
		}
	}

	/** 
	* 查看详情数据处理
	*/
	
	private void setDataToView() {
		
		// position indexes the static samples list, so the sample shown here is the same object
		// collectData later edits for type 1.
		SubmitKJOrderModel.Sample sample = ConfirmOrderKJActivity.submitKJOrderModel.samples.get(position);
		
		contractId = ConfirmOrderKJActivity.submitKJOrderModel.contractId;
		etSampleGroup.setText(sample.groupName);
		etSampleNo.setText(sample.sampleCode);
		etSampleName.setText(sample.sampleName);
		// The double is shown as text, so a size of 2 appears as "2.0".
		etSampleSize.setText(sample.sampleSize+"");
		tvCell.setText(sample.receiveUnit);
		tvSampleDate.setText(sample.sampleDate);
		etSampleZd.setText(sample.diagnosis);
		etSampleGene.setText(sample.geneLocus);
		etSampleRemarks.setText(sample.remark);
		tvSampleType.setText(sample.sampleTypeName);
		sampleTypeId = sample.sampleTypeId;
		sampleTypeName = sample.sampleTypeName;
		tvSampleRelation.setText(sample.familyRelation);
        sampleSaveMessage = sample.sampleTypeMessage;
		
		adater.setData(sample.products);
		setListViewHeightBasedOnChildren(lvProduct);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.tv_sample_date_content:// 采样日期
			
			Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, hence the +1; month 2 and day 5 give
					// "year-3-5", with no zero padding.
					tvSampleDate.setText(year + "-" + (monthOfYear +1) + "-" + dayOfMonth);
				}
				
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.rl_check_sample_save:// 查看 样本保存方式
			
			if(TextUtils.isEmpty(sampleSaveMessage) == true) {
				UIUtils.showToast("请选择样本类型后再查看样本保存方式");
				return;
			}
			
			// Created on first use and reused for later clicks.
			if(dialogUtils == null) {
				dialogUtils = new MyDialogUtils(this);
			}
			
			dialogUtils.showCheckDialog(1, R.string.add_examinee_sample_check, sampleSaveMessage, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogUtils.dismissDialog();
				}
			}, null, null, true, -1 , R.drawable.icon_full);
			break;
		case R.id.tv_sample_scanning:// 扫描
			Intent intent1 = new Intent();
			intent1.setClass(this, MipcaActivityCapture.class);
			startActivityForResult(intent1, SCANNING_CAMERA_SUB_CODE);
			break;
		case R.id.tv_sample_relation_content:// 样本与受检者关系
			// The empty list goes to getDataFromDict with the FAMILY_RELATION key and is then
			// handed to the picker as first_list.
			ArrayList<Item> relations = new ArrayList<>();
			dictPresenter.getDataFromDict(relations, "FAMILY_RELATION");
			startActivityForResult(new Intent(this, PickerActivity1.class).putExtra("first_list", relations), REQUESTCODE_SAMPLE_RELATION);
			break;
		case R.id.rl_sample_type:// 样本类型 添加/修改
			// Opens no picker here; the picker starts in onEventMainThread once the sample types
			// have arrived.
			orderPresenter.reqGetSampleTypeInfo(null);
			break;
		case R.id.btn_add:// 添加产品
			Intent intent = new Intent(this, ConfirmAddProductActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("testingType", "4");
			bundle.putString("contractId", contractId);
			bundle.putBoolean("isHideSearch", true);
			// Rebuilt from the adapter's current rows each time, so the product picker sees
			// exactly what is listed now.
			productIds.clear();
			for (int i = 0; i < adater.getCount(); i++) {
				productIds.add(adater.getItem(i).getProductId());
			}
			bundle.putSerializable("productIds", (Serializable) productIds);
			intent.putExtras(bundle);
			startActivityForResult(intent, CONFIRM_ORDER_PRODUCT_CODE);
			break;
		case R.id.btn_right:// 保存
			
			// Type id, sample number and name must be non-empty, and the size must convert to a
			// value of at least zero (-1 is the fallback passed in). For example, "abc" or "-3" is
			// rejected.
			if(TextUtils.isEmpty(sampleTypeId) || TextUtils.isEmpty(etSampleNo.getText().toString()) ||
					TextUtils.isEmpty(etSampleName.getText().toString()) ||
					StringUtil.convertToDouble(etSampleSize.getText().toString(), -1) < 0) {
				UIUtils.showToast("请完善信息后保存");
				return;
			} else {
				
				// The sample number must also pass StringUtil.CheckSampleNumber before saving.
				if(!StringUtil.CheckSampleNumber(etSampleNo.getText().toString())){
					UIUtils.showToast("样本单号只能为9位");
					return;
				}
				
				if(adater.getCount() == 0) {
					UIUtils.showToast("请至少添加一个产品");
					return;
				}
				// The fields are written into the shared model before finish, so the calling
				// screen can read the saved sample from submitKJOrderModel.
				collectData();
				
				finish();
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){

		case REQUESTCODE_SAMPLE_RELATION:
			// The relation is kept as its label, as it is shown.
			if (resultCode == RESULT_OK) {
				tvSampleRelation.setText(data.getStringExtra("name_1"));
			} else if (resultCode == 1852) {
				tvSampleRelation.setText("");
			}
			break;
		case REQUEST_CODE_SAMPLE_TYPE:
			if (resultCode == RESULT_OK) {
				
				// The picker returns the receiving unit and storage message together with the
				// chosen type, so all of them are updated at once.
				String receiveUnit = data.getStringExtra("receiveUnit");// 接收单位
				sampleSaveMessage = data.getStringExtra("message");
				sampleTypeName = data.getStringExtra("name_1");
				sampleTypeId = data.getStringExtra("value_1");
				tvSampleType.setText(sampleTypeName);
				tvCell.setText(receiveUnit);
			} else if (resultCode == 1852) {
				sampleTypeName = "";
				sampleSaveMessage = "";
				sampleTypeId = "";
				tvSampleType.setText("");
				tvCell.setText("");
			} 
			break;
		case SCANNING_CAMERA_SUB_CODE:// 条形码
			// The scanner may return without data or without a result; in that case the sample
			// number is left unchanged.
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {
					etSampleNo.setText(result);
				}

			}
			break;
		case CONFIRM_ORDER_PRODUCT_CODE:// 添加产品
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<ShoppingCartModel> addProductList = (List<ShoppingCartModel>) data.getSerializableExtra("addProductList");
				// The picked products are added to the rows already listed rather than replacing
				// them.
				adater.addData(addProductList);
				setListViewHeightBasedOnChildren(lvProduct);
			}
			break;
		}
	}
	
	@Override
	public void onEventMainThread(Event event) {

		super.onEventMainThread(event);

		switch (event) {
		case NET_ORDER_SAMPLETYPE_SUCCESS:// 获取样本类型成功
			
			// Read from the presenter after the success event, which is why the request in onClick
			// must come first.
			List<Item> SampleTypeList = orderPresenter.SampleTypeList;
			
			Intent intent = new Intent(this, PickerActivity1.class);
			intent.putExtra("first_list", (Serializable)SampleTypeList);
			// isDic is false because this list comes from the sample-type request, not from the
			// dictionary.
			intent.putExtra("isDic", false);
			startActivityForResult(intent, REQUEST_CODE_SAMPLE_TYPE);
			
			break;
		}
	}

	/** 
	* 收集数据
	*/
	
	private void collectData() {
		
		SubmitKJOrderModel.Sample sample = null;
		// 0:添加样本 1:查看样本详情
		if(type == 0) {
			sample = new SubmitKJOrderModel.Sample();
		} else if(type == 1) {
			sample = ConfirmOrderKJActivity.submitKJOrderModel.samples.get(position);
		}
		
		// A blank group falls back to "默认组".
		if(TextUtils.isEmpty(etSampleGroup.getText().toString())) {
			sample.groupName = "默认组";
		} else {
			sample.groupName = etSampleGroup.getText().toString();
		}
		sample.sampleTypeId = sampleTypeId;
		sample.sampleTypeName = sampleTypeName;
		sample.sampleTypeMessage = sampleSaveMessage;
		sample.receiveUnit = tvCell.getText().toString();
		sample.sampleCode = etSampleNo.getText().toString();
		sample.sampleName = etSampleName.getText().toString();
		// Parsing relies on the save check having accepted the text as a number of at least zero.
		sample.sampleSize = Double.parseDouble(etSampleSize.getText().toString());// 字符串转成double
		sample.sampleDate = tvSampleDate.getText().toString();
		sample.diagnosis = etSampleZd.getText().toString();
		sample.geneLocus = etSampleGene.getText().toString();
		sample.familyRelation = tvSampleRelation.getText().toString();
		sample.remark = etSampleRemarks.getText().toString();
		
		// The sample keeps the adapter's data list as its products.
		sample.products = adater.getData();
		
		// Only new samples are appended; a type 1 sample is already in the list, and appending it
		// again would duplicate it.
		if(type == 0) {
			ConfirmOrderKJActivity.submitKJOrderModel.samples.add(sample);
		}
		
	}
	
	/** 
	* 不可编辑
	*/
	
	private void setUnable() {
		// Hides the save, scan and add buttons and disables every input, then asks the adapter to
		// hide its per-row add and delete controls.
		tvRight.setVisibility(View.GONE);
		
		etSampleGroup.setEnabled(false);
		tvSampleType.setEnabled(false);
		findViewById(R.id.rl_sample_type).setEnabled(false);
		etSampleNo.setEnabled(false);
		findViewById(R.id.tv_sample_scanning).setVisibility(View.GONE);
		etSampleName.setEnabled(false);
		etSampleSize.setEnabled(false);
		tvSampleDate.setEnabled(false);
		etSampleZd.setEnabled(false);
		etSampleGene.setEnabled(false);
		tvSampleRelation.setEnabled(false);
		etSampleRemarks.setEnabled(false);
		findViewById(R.id.btn_add).setVisibility(View.GONE);
		adater.setAddOrDeleteGone();
	}
	
	/**
	 * Sums each row's measured height plus the dividers between rows, so the list shows all rows
	 * without scrolling. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
	 * 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Measures with unspecified size specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	protected int getRootView() {
		// Layout inflated for this screen.
		return R.layout.activity_kj_order_sample;
	}

}
