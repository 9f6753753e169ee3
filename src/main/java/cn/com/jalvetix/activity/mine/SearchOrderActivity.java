/*
 * Runs an order search screen whose filters (order number, company, examinee, product, customer
 * and a start and end date) live in a drop-down popup under the header. Confirming the popup sends
 * a first-page request through OrderPresenter. The reply arrives as NET_SEARCH_ORDER_LIST_SUCCESS
 * in onEventMainThread, which reads the presenter's orderListItemModels. The isDown flag, set
 * before every request, decides whether that reply replaces the list or is appended to it.
 * Pull-to-refresh reloads page zero and scrolling to the end loads the next page, both through
 * loadData. The popup is built in initView and opens 500 ms after start.
 */
package cn.com.jalvetix.activity.mine;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.SearchOrderListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchOrderActivity extends BaseActivity {

	private RelativeLayout rHeader;
	private MyListView mListView;
	private SwipeRefreshLayout swipRefreshLayout;
	private PopupWindow popupwindow;
	private SearchOrderListAdapter orderListAdapter;
	private OrderPresenter orderPresenter;
	/**
	 * Page size for every request: offset 0 with limit 10 asks for the first ten rows.
	 */
	private int limit = 10;
	/**
	 * Set to the adapter's current row count just before a load-more request, so with 20 rows
	 * shown the next page starts at 20.
	 */
	private int offset;
	/**
	 * True makes the next success event replace the list (first search or refresh); false makes it
	 * append (load-more).
	 */
	private boolean isDown = false;
	/**
	 * Stays false until a search is confirmed; until then pull-to-refresh only stops the spinner
	 * and sends nothing.
	 */
	private boolean isFirst = false;
	private EditText etNum;
	private EditText etCompany;
	private EditText etExaminee;
	private EditText etProduct;
	private EditText etCustomer;
	private TextView tvStart;
	private TextView tvEnd;
	private Button btnReset;
	private Button btnSure;
	/**
	 * Used only for the delayed popup opening; its pending callbacks are cleared in onDestroy.
	 */
	Handler handler = new Handler();
	/**
	 * Defaults to -1 when the intent has no extra, and reaches the adapter as a string such as
	 * "-1".
	 */
	private int requestType;

	@Override
	protected void initTitle() {
		super.initTitle();
		Drawable nav_up = getResources().getDrawable(R.drawable.icon_search_down);
		// setCompoundDrawables draws nothing unless the drawable's bounds are set, so bounds are
		// taken from its minimum size.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, nav_up, null);
		tvTitle.setText("查单");
		// Tapping the title toggles the filter popup through the tv_title case in onClick.
		tvTitle.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		isDown = true;
		requestType = getIntent().getIntExtra("requestType", -1);
		orderPresenter = new OrderPresenter(this);
		rHeader = (RelativeLayout) findViewById(R.id.search_header);
		mListView = (MyListView) findViewById(R.id.my_listview);
		swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
		// The adapter starts with no rows; they arrive with the first success event.
		orderListAdapter = new SearchOrderListAdapter(this, null, requestType+"", false);
		mListView.setAdapter(orderListAdapter);
		swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isDown = true;
				if (isFirst) {
					loadData();
				} else {
					swipRefreshLayout.setRefreshing(false);
				}
			}
		});
		mListView.setOnLoadingInterFace(new ILoadingMore() {

			@Override
			public void onLoad() {
				isDown = false;
				loadData();
			}
		});
		// Must run before loadData or onClick read the filter fields, because those EditText and
		// TextView fields are assigned only inside this method.
		initmPopupWindowView();
		
		// Opening waits 500 ms so the header anchor is laid out before showAsDropDown; onDestroy
		// removes the callback if the screen closes first.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Dims the whole activity window to half opacity while the popup is open; the
				// dismiss listener restores it.
				setBackgroundAlpha(0.5f);
				popupwindow.showAsDropDown(rHeader, 0, 5);
			}
		}, 500);

	}

	@Override
	protected void initData() {

	}

	/**
	 * Reads the popup fields afresh on each call, so refresh and load-more use whatever is typed
	 * now, even if it was edited after the last confirm. Without a network nothing is sent, and
	 * the spinner and load-more footer are not reset here.
	 */
	private void loadData() {
		String num = etNum.getText().toString().trim();
		String company = etCompany.getText().toString().trim();
		String customer = etCustomer.getText().toString().trim();
		String examinee = etExaminee.getText().toString().trim();
		String product = etProduct.getText().toString().trim();
		String start = tvStart.getText().toString().trim();
		String end = tvEnd.getText().toString().trim();
		if (UIUtils.hasNetWork(this)) {
			if (isDown) {
				// 第一次加载数据
				orderPresenter.reqGetOrderSearchList(num, start, end, company, customer, examinee, product, 0, limit);
			} else {
				// 加载更多
				offset = orderListAdapter.getCount();
				orderPresenter.reqGetOrderSearchList(num, start, end, company, customer, examinee, product, offset, limit);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.popup_btn_reset:
			// 重置
			tvStart.setText("");
			tvEnd.setText("");
			etNum.setText("");
			etCompany.setText("");
			etCustomer.setText("");
			etExaminee.setText("");
			etProduct.setText("");
			break;
		case R.id.popup_btn_sure:
			// 确定
			isFirst = true;
			isDown = true;
			String num = etNum.getText().toString().trim();
			String company = etCompany.getText().toString().trim();
			String examinee = etExaminee.getText().toString().trim();
			String product = etProduct.getText().toString().trim();
			String customer = etCustomer.getText().toString().trim();
			String start = tvStart.getText().toString().trim();
			String end = tvEnd.getText().toString().trim();
			// Unlike loadData, this request is sent without the network check.
			orderPresenter.reqGetOrderSearchList(num, start, end, company, customer, examinee, product, 0, limit);
			UIUtils.foldUpKey(this);
			// Dismissing also runs the dismiss listener, which brings window opacity back to 1.
			popupwindow.dismiss();
			break;
		case R.id.popup_order_endtime:
			// 结束时间
			chooseEndTime();
			break;
		case R.id.popup_order_starttime:
			// 开始时间
			chooseStartTime();
			break;
		case R.id.tv_title:
			// showpopupwindw
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				setBackgroundAlpha(0.5f);
				popupwindow.showAsDropDown(rHeader, 0, 5);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the popup once and binds all filter fields and buttons; its clicks go to this
	 * activity's onClick.
	 */
	public void initmPopupWindowView() {
		// 获取查单弹窗布局的视图
		View customView = getLayoutInflater().inflate(R.layout.search_order_popup_window, null, false);
		// 创建PopupWindow实例,宽度铺满,高度自适应
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		// Focusable so the popup's EditTexts can take keyboard input; with outside touch enabled a
		// tap outside closes it.
		popupwindow.setFocusable(true);
		popupwindow.setAnimationStyle(R.style.MidTop);
		etNum = (EditText) customView.findViewById(R.id.popup_order_num);
		etCompany = (EditText) customView.findViewById(R.id.popup_order_company);
		etExaminee = (EditText) customView.findViewById(R.id.popup_order_examinee);
		etProduct = (EditText) customView.findViewById(R.id.popup_order_product);
		etCustomer = (EditText) customView.findViewById(R.id.popup_order_cl);
		tvStart = (TextView) customView.findViewById(R.id.popup_order_starttime);
		tvEnd = (TextView) customView.findViewById(R.id.popup_order_endtime);
		btnReset = (Button) customView.findViewById(R.id.popup_btn_reset);
		btnSure = (Button) customView.findViewById(R.id.popup_btn_sure);
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		// Restores full opacity however the popup closes: an outside tap, confirm, or a title tap.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	@Override
	public void onEventMainThread(Event event) {
		super.onEventMainThread(event);
		switch (event) {
		case NET_SEARCH_ORDER_LIST_SUCCESS:
			// The presenter keeps the last response in this field; the event carries no data of
			// its own.
			List<OrderListItemModel> orderListItemModels = orderPresenter.orderListItemModels;
			if (isDown) {
				// 设置数据
				if (orderListItemModels != null) {
					orderListAdapter.setData(orderListItemModels);
				}
			} else {
				// 追加数据
				orderListAdapter.addData(orderListItemModels);
			}
			// Both loading indicators are stopped after either a replace or an append.
			mListView.onLoadComplete();
			swipRefreshLayout.setRefreshing(false);
			break;

		default:
			break;
		}
	}

	/**
	 * 选择开始时间
	 */
	private void chooseStartTime() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months start at 0, so May arrives as 4 and becomes 5.
				int month = monthOfYear + 1;
				String bir = StringUtil.getAge(year, month, dayOfMonth);
				// A minus sign in getAge's result is taken as a date after today; the toast shows
				// and tvStart is left unchanged.
				if (bir.contains("-")) {
					UIUtils.showToast("选择时间不能大于今天");
					return;
				}
				try {
					// For example 2014, 5, 6 builds "2014-5-6", which getnewdate turns into
					// "2014-05-06".
					String etime = year + "-" + month + "-" + dayOfMonth;
					etime = getnewdate(etime);
					tvStart.setText(etime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * 选择结束时间
	 */
	private void chooseEndTime() {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int month = monthOfYear + 1;
				String bir = StringUtil.getAge(year, month, dayOfMonth);
				// Same future-date rejection as the start picker; tvEnd is left unchanged.
				if (bir.contains("-")) {
					UIUtils.showToast("选择时间不能大于今天");
					return;
				}
				try {
					String etime = year + "-" + month + "-" + dayOfMonth;
					etime = getnewdate(etime);
					tvEnd.setText(etime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * 格式化日期显示的格式
	 * 
	 * @param inmsg
	 *            外部传进来的时间字符串
	 * @return
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	private String getnewdate(String inmsg) throws ParseException {
		// 输入格式为：yyyy-M-dd 2014-5-06
		SimpleDateFormat inFmt = new SimpleDateFormat("yyyy-M-dd");
		// Parses the unpadded year-month-day text built by the pickers; a ParseException is caught
		// by the caller, which then leaves the field unchanged.
		Date inDate = inFmt.parse(inmsg);
		// 将输出格式设置为：yyyy-MM-dd 2014-05-06
		SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd");
		return outFmt.format(inDate);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the activity's whole window, not only the list behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected int getRootView() {
		return R.layout.activity_search_order;
	}

	@Override
	protected void onDestroy() {
		// a popup still waiting to open must not open on a window that has gone
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
