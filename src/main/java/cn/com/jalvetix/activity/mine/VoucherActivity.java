/*
 * Lists the user's vouchers under three status tabs, and in the ordering flow (isPay) lets the
 * user pick one for the calling screen. A tab change sets couponStatus and reruns initData, which
 * rebuilds the adapter and requests the matching list through UserPresenter. The
 * NET_USER_VOUCHER_SUCCESS event fills the adapter from userVoucherModels. In the pay flow a
 * tapped voucher goes back as a Serializable "item" extra with RESULT_OK if its amount fits the
 * order price. The checkbox returns a separate result code with no data.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.VoucherAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.UserVoucherModel;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

public class VoucherActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private RadioGroup mRgroup;
	private MyListView mListView;
	private CheckBox mVoucherCheck;
	private View mVoucherHeader;
	private RelativeLayout mVoucherRl;
	/**
	 * Only three tabs are used; the fourth button is hidden in initView.
	 */
	private RadioButton lczlRbtn,lcycRbtn,jkscRbtn,kjfwRbtn;
	
	private UserPresenter userPresenter;
	// 0 未使用, 3 已过期, 1 已使用
	private String couponStatus = "0";
	private VoucherAdapter voucherAdapter;
	/**
	 * The stored userId, or empty when none is stored; used for requests outside the pay flow and
	 * for expired vouchers.
	 */
	private String customerId;
	// 是否是下单流程
	private boolean isPay;
	// 订单金额
	private int price;
	// 被检人
	private String consumerId;
	// 优惠券id
	private String couponId;
	private String extraCouponId;

	@Override
	protected void initView() {
		tvTitle.setText("抵用券");
		mRgroup = (RadioGroup) findViewById(R.id.rgroup);
		lczlRbtn = (RadioButton) findViewById(R.id.rbtn_first);
		lcycRbtn = (RadioButton) findViewById(R.id.rbtn_second);
		jkscRbtn = (RadioButton) findViewById(R.id.rbtn_third);
		kjfwRbtn = (RadioButton) findViewById(R.id.rbtn_forth);
		mListView = (MyListView) findViewById(R.id.voucher_list_view);
		mVoucherCheck = (CheckBox) findViewById(R.id.voucher_check);
		mVoucherRl = (RelativeLayout) findViewById(R.id.voucher_rl);
		mVoucherHeader = findViewById(R.id.voucher_header);
		lczlRbtn.setText("未使用");
		lcycRbtn.setText("已过期");
		jkscRbtn.setText("已使用");
		kjfwRbtn.setVisibility(View.GONE);
		isPay = getIntent().getBooleanExtra("isPay", false);
		price = getIntent().getIntExtra("price", 0);
		consumerId = getIntent().getStringExtra("consumerId");
		couponId = getIntent().getStringExtra("couponId");
		extraCouponId = getIntent().getStringExtra("extraCouponId");
		// Falls back to extraCouponId when the caller passes no couponId; an empty or null result
		// pre-checks the no-voucher box.
		if(couponId==null){
			couponId = extraCouponId;
		}
		if(TextUtils.isEmpty(couponId)){
			mVoucherCheck.setChecked(true);
		} else {
			mVoucherCheck.setChecked(false);
		}
		// 是否是下单流程
		if(isPay){
			mVoucherHeader.setVisibility(View.GONE);
			mVoucherRl.setVisibility(View.VISIBLE);
		} else {
			mVoucherHeader.setVisibility(View.VISIBLE);
			mVoucherRl.setVisibility(View.GONE);
		}
		customerId = SPUtil.getSharedSettingMode(VoucherActivity.this, "userId", "");
		userPresenter = new UserPresenter(this);
		mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_first:
					// 未使用
					couponStatus = "0";
					initData();
					break;
				case R.id.rbtn_second:
					// 已过期
					couponStatus = "3";
					initData();
					break;
				case R.id.rbtn_third:
					// 已使用
					couponStatus = "1";
					initData();
					break;
				default:
					break;
				}
			}
		});
		// Item taps and the no-voucher box act only in the pay flow.
		if(isPay){
			mListView.setOnItemClickListener(this);
			mVoucherCheck.setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		// A fresh adapter empties the previous tab's rows at once; couponId goes with it to the
		// adapter.
		voucherAdapter = new VoucherAdapter(this, null, couponStatus,couponId);
		mListView.setAdapter(voucherAdapter);
		// Expired vouchers use their own request, keyed only by the logged-in customer.
		if("3".equals(couponStatus)){
			//过期
			userPresenter.ReqGetMyUserOverdueCoupon(customerId);
		} else {
			if(isPay){
				// In the pay flow the list is always the unused ("0") vouchers for consumerId from
				// the intent, whatever tab is checked.
				userPresenter.ReqGetMyUserListCoupon(consumerId, "0", extraCouponId);
			} else {
				userPresenter.ReqGetMyUserListCoupon(customerId, couponStatus, extraCouponId);
			}
			
		}
	}

	@Override
	public void onEventMainThread(Event event) {
		super.onEventMainThread(event);
		switch (event) {
		case NET_USER_VOUCHER_SUCCESS:
			// 获取用户优惠券成功
			List<UserVoucherModel> userVoucherModels = userPresenter.userVoucherModels;
			// A null result leaves the new, empty adapter unchanged.
			if(userVoucherModels!=null){
				voucherAdapter.setData(userVoucherModels);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserVoucherModel item = voucherAdapter.getItem(position);
		Intent intent = new Intent();  
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		// The amount is parsed as a whole number; with a price of 100, a 120 voucher gives the
		// toast and the screen stays, while a 50 voucher is returned.
		int voucherPrice = Integer.parseInt(item.amount);
		if(price<voucherPrice){
			UIUtils.showToast("使用的抵用券金额不能大于订单金额");
		} else {
			intent.putExtras(bundle);
			setResult(RESULT_OK,intent);
	        finish(); 
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.voucher_check:// 不使用任何优惠券
			// Result code with no intent, which the caller can tell apart from RESULT_OK with a
			// chosen voucher.
			setResult(1852);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getRootView() {
		return R.layout.activity_voucher;
	}

}
