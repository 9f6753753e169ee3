/*
 * Builds and shows several kinds of Android dialog on one lazily created Dialog that each helper
 * instance holds: message and choice dialogs in numbered layout modes, a sample entry form, a
 * reason prompt, an update notice and a barcode view. Each show method inflates a fresh layout,
 * looks up its widgets, attaches the caller's listeners to the buttons and sets the layout as the
 * dialog's content. The getters later read typed text from widget fields saved by the last
 * matching show call, so they work only after that call. dismissDialog drops the Dialog, and the
 * next show builds a new one.
 */
package cn.com.jalvetix.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.DialogSelectAdapter;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyDialogUtils {
	
	/**
	 * Shared by every show method and created only when null, so consecutive calls reuse the same
	 * window. dismissDialog sets it back to null, and the next call then builds a new Dialog with
	 * no old listeners.
	 */
	private Dialog dialog = null;
	/**
	 * Used to inflate layouts, and cast to Activity when the close icon finishes the screen or the
	 * scan button starts capture; those paths need an Activity context.
	 */
	private Context mContext;
	/**
	 * Assigned only by the two message-style showCheckDialog overloads; getEditContent reads it
	 * and throws NullPointerException if neither has run.
	 */
	private EditText dialogEdit;
	private TextView typeTV;
	private EditText codeEdit;
	private TextView TimeEdit;
	private EditText sampleSizeEdit;
	private MyListView listView;
	private Spinner spinner;
	private ArrayAdapter<String> arrayAdapter;
	private TextView cellTV;
	private RelativeLayout rl_type;
	/**
	 * Tracks whether the sample type list is expanded; the type row toggles it, and picking an
	 * item resets it to false.
	 */
	private boolean isShowView = false;
	private EditText reasonEdit;
	/**
	 * Request code the scan button passes to startActivityForResult, so the host Activity can tell
	 * this result apart from its other requests.
	 */
	public  static final int SCANNING_CAMERA_CODE_DIALOG = 31245;
	/**
	 * 样本类型ID
	 */
	private String sampleTypeId; 
	
	/**
	 * Iterated by the sample entry showCheckDialog. With the one-argument or tag constructor it
	 * stays null, and that call throws. Positions in it line up with the adapter rows built from
	 * it.
	 */
	private List<Item> sampleTypeList;
	
	/**
	 * Compared against TRANSPARENT. When they are equal, the header close icon also finishes the
	 * host Activity. It stays 0 unless the tag constructor sets it.
	 */
	private int mTag;
	
	/**
	 * Value of mTag that marks the owning screen to be finished together with the dialog.
	 */
	private int TRANSPARENT = 1;
	
	/**
	 * Needed for the sample entry dialog, which builds its type list from sampleTypeList.
	 */
	public MyDialogUtils(Context context,List<Item> sampleTypeList){
		this.mContext = context;
		this.sampleTypeList=sampleTypeList;
	}
	
	public MyDialogUtils(Context context){
		this.mContext = context;
	}
	
	/**
	 * A tag of 1 makes the header close icon finish the Activity in the message dialogs.
	 */
	public MyDialogUtils(Context context,int tag){
		this.mContext = context;
		this.mTag=tag;
	}

	/**
	 * @param isRemindPaste 对话框样式(0-6)
	 * @param titleId 标题Id
	 * @param box_dataStr
	 * @param confirm
	 * @param cancel
	 * @param itemClick
	 * @param removeBox;//是否转为全角*/
	public void showCheckDialog(int isRemindPaste, int titleId,
			String box_dataStr, List<String> mDatas,
			OnClickListener confirm, OnClickListener cancel, 
			OnItemClickListener itemClick,boolean removeBox,int type,int resId){
		// Unlike the overload below, this one does not return early while the dialog is showing;
		// it replaces the visible content. The cancel button here always just calls dismissDialog,
		// whatever cancel listener is passed.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}
		// Taps outside never close the window; only the buttons, the close icon or Back do.
		dialog.setCanceledOnTouchOutside(false);
		// A new view is inflated on every call, so widgets and listeners from an earlier call go
		// away with the old content view.
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ce_check, null);
		LinearLayout dialogContent = (LinearLayout) textEntryView.findViewById(R.id.dialog_content);
		LinearLayout dialog_sample_code_ll = (LinearLayout) textEntryView.findViewById(R.id.dialog_sample_code_ll);
		 RelativeLayout dialogBtns = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btns);
		 RelativeLayout dialogBtn = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btn);
		 View commomHeader=textEntryView.findViewById(R.id.common_dialog_header);
		// Kept in a field so getEditContent can read what the user typed, for example from inside
		// the confirm listener.
		dialogEdit = (EditText) textEntryView.findViewById(R.id.dialog_content_edit);
		 ListView contentList = (ListView) textEntryView.findViewById(R.id.dialog_list);
		TextView dialogTitle = (TextView) textEntryView.findViewById(R.id.cdh_title);
		TextView dialogContentTxt = (TextView) textEntryView.findViewById(R.id.dialog_content_txt);
		ImageView cancle = (ImageView) textEntryView.findViewById(R.id.cdh__cancle);
		Button confirm2 = (Button) textEntryView.findViewById(R.id.dialog_btn_confirm);
		Button confirm3 = (Button) textEntryView.findViewById(R.id.dialog_btn_sure);
		Button cancle3 = (Button) textEntryView.findViewById(R.id.dialog_btn_cancle);
		ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
		dialogTitle.setText(titleId);
		// With removeBox the text goes through StringUtil.ToDBC and shows as plain text; otherwise
		// it is parsed as HTML. A null text leaves the layout's default.
		if (box_dataStr!=null) {
			
			if (removeBox) {
				dialogContentTxt.setText(StringUtil.ToDBC(box_dataStr));
			}else {
				dialogContentTxt.setText(Html.fromHtml(box_dataStr));
			}
			
		}
		// Both confirm buttons share one listener, so the caller gets the same click whichever
		// button row the mode shows.
		confirm2.setOnClickListener(confirm);
		confirm3.setOnClickListener(confirm);
		cancle3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		
		
		contentList.setOnItemClickListener(itemClick);
			
			// The header close icon dismisses first, then finishes the Activity when mTag is
			// TRANSPARENT. That step casts mContext to Activity.
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (TRANSPARENT == mTag) {
						((Activity) mContext).finish();
					}
				}
			});
		
		// Layout modes: 0 shows the message with the inflated header and buttons; 1 shows message
		// and header with no buttons; 2 shows the message with the single-button row and no
		// header; 3 shows header plus single button; 4 uses yes/no labels; 5 swaps the message for
		// the sample code input; 6 shows a selectable list. Other values leave the layout as
		// inflated.
		if (isRemindPaste==0) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
		}else if (isRemindPaste==1) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialogBtn.setVisibility(View.GONE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==2) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.GONE);
			dialogBtn.setVisibility(View.VISIBLE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==3) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialogBtn.setVisibility(View.VISIBLE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==4) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			confirm2.setText(R.string.dialog_yes);
			cancle3.setText(R.string.dialog_no);
		}else if (isRemindPaste==5) {
			dialogContent.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialog_sample_code_ll.setVisibility(View.VISIBLE);
			confirm2.setText(R.string.dialog_sure);
			cancle3.setText(R.string.dialog_cancle);
		}else if (isRemindPaste==6) { //选择列表
			dialogBtns.setVisibility(View.GONE);
			dialogContent.setVisibility(View.GONE);
			contentList.setVisibility(View.VISIBLE);
			// Only mode 6 reads mDatas, so callers using other modes can pass null.
			contentList.setAdapter(new DialogSelectAdapter(mContext, mDatas));
		}
		// A type of -1 hides the icon; any other value shows resId, which must then name a
		// drawable.
		if (type==-1) {
			dialog_icon.setVisibility(View.GONE);
		}else {
			dialog_icon.setVisibility(View.VISIBLE);
			dialog_icon.setImageResource(resId);
		}
		dialog.setContentView(textEntryView);
		dialog.show();
		// Installed after show. The first Back press dismisses the window and returns false, so
		// the Dialog still handles the key. It does not null the dialog field, so the next show
		// reuses this Dialog.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();// dismiss the dialog
				}
				return false;
			}
		});

	}
	
	/**
	 * Same layout modes as above, with three differences: it does nothing while the dialog is
	 * showing, the cancel button calls the caller's cancel listener, and mode 6 keeps both buttons
	 * with two fixed labels instead of a list.
	 */
	public void showCheckDialog(int isRemindPaste, int titleId,
			String box_dataStr,
			OnClickListener confirm, OnClickListener cancel, 
			OnItemClickListener itemClick,boolean removeBox,int type,int resId){
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}
		// A second call while the dialog is visible is ignored, so the first call's content and
		// listeners stay in place.
		if (dialog.isShowing()) {
			return;
		}
		dialog.setCanceledOnTouchOutside(false);
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ce_check, null);
		LinearLayout dialogContent = (LinearLayout) textEntryView.findViewById(R.id.dialog_content);
		LinearLayout dialog_sample_code_ll = (LinearLayout) textEntryView.findViewById(R.id.dialog_sample_code_ll);
		 RelativeLayout dialogBtns = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btns);
		 RelativeLayout dialogBtn = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btn);
		 View commomHeader=textEntryView.findViewById(R.id.common_dialog_header);
		dialogEdit = (EditText) textEntryView.findViewById(R.id.dialog_content_edit);
		 ListView contentList = (ListView) textEntryView.findViewById(R.id.dialog_list);
		TextView dialogTitle = (TextView) textEntryView.findViewById(R.id.cdh_title);
		TextView dialogContentTxt = (TextView) textEntryView.findViewById(R.id.dialog_content_txt);
		ImageView cancle = (ImageView) textEntryView.findViewById(R.id.cdh__cancle);
		Button confirm2 = (Button) textEntryView.findViewById(R.id.dialog_btn_confirm);
		Button confirm3 = (Button) textEntryView.findViewById(R.id.dialog_btn_sure);
		Button cancle3 = (Button) textEntryView.findViewById(R.id.dialog_btn_cancle);
		ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
		dialogTitle.setText(titleId);
		if (box_dataStr!=null) {
			
			if (removeBox) {
				dialogContentTxt.setText(StringUtil.ToDBC(box_dataStr));
			}else {
				dialogContentTxt.setText(Html.fromHtml(box_dataStr));
			}
			
		}
		confirm2.setOnClickListener(confirm);
		confirm3.setOnClickListener(confirm);
		cancle3.setOnClickListener(cancel);
		contentList.setOnItemClickListener(itemClick);
			
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (TRANSPARENT == mTag) {
						((Activity) mContext).finish();
				}
				}
			});
		
		if (isRemindPaste==0) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
		}else if (isRemindPaste==1) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialogBtn.setVisibility(View.GONE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==2) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.GONE);
			dialogBtn.setVisibility(View.VISIBLE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==3) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialogBtn.setVisibility(View.VISIBLE);	
			dialogBtns.setVisibility(View.GONE);	
		}else if (isRemindPaste==4) {
			dialogContent.setVisibility(View.VISIBLE);
			contentList.setVisibility(View.GONE);
			confirm2.setText(R.string.dialog_yes);
			cancle3.setText(R.string.dialog_no);
		}else if (isRemindPaste==5) {
			dialogContent.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			commomHeader.setVisibility(View.VISIBLE);
			dialog_sample_code_ll.setVisibility(View.VISIBLE);
			confirm2.setText(R.string.dialog_sure);
			cancle3.setText(R.string.dialog_cancle);
		}else if (isRemindPaste==6) { //一单一票或集中开票
			// Hides only the message TextView; the dialogContent container keeps the visibility it
			// has in the layout.
			dialogContentTxt.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			confirm2.setText("一单一票");
			cancle3.setText("集中开票");
		}
		if (type==-1) {
			dialog_icon.setVisibility(View.GONE);
		}else {
			dialog_icon.setVisibility(View.VISIBLE);
			dialog_icon.setImageResource(resId);
		}
		dialog.setContentView(textEntryView);
		dialog.show();
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();// dismiss the dialog
				}
				return false;
			}
		});

	}
	/**
	 * Null until the user picks a type in the current sample entry form, because each show resets
	 * it.
	 */
	public String getSampleTypeId() {
		return sampleTypeId;
	}

	/**
	 * Sample entry form with four inputs: a type picked from a collapsible list, a sample code
	 * typed or scanned, a date from a picker that defaults to now, and a size field. The confirm
	 * listener can read them through the getters while the dialog is open.
	 */
	public void showCheckDialog(OnClickListener confirm,OnClickListener cancel){
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}
		if (dialog.isShowing()) {
			return;
		}
 		dialog.setCanceledOnTouchOutside(false);
		// Reset so that a type left over from an earlier form is not returned when the user
		// confirms without picking one.
		sampleTypeId = null;
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_check, null);
		typeTV = (TextView) textEntryView.findViewById(R.id.dialog_content_type_edit);
		 rl_type = (RelativeLayout) textEntryView.findViewById(R.id.rl_type);
		codeEdit = (EditText) textEntryView.findViewById(R.id.dialog_content_code_edit);
		TimeEdit = (TextView) textEntryView.findViewById(R.id.dialog_content_time_edit);
		sampleSizeEdit = (EditText) textEntryView.findViewById(R.id.dialog_sample_size);
		listView = (MyListView) textEntryView.findViewById(R.id.listview);
		cellTV = (TextView) textEntryView.findViewById(R.id.tv_cell);
		TextView scanTv = (TextView) textEntryView.findViewById(R.id.dialog_content_code_scan);;
		Button confirm2 = (Button) textEntryView.findViewById(R.id.dialog_btn_confirm);
		Button cancle2 = (Button) textEntryView.findViewById(R.id.dialog_btn_cancel);
		// Names are copied in list order, so a row position also indexes sampleTypeList for the id
		// and unit.
		List<String> data = new ArrayList<>();
		for (Item type : sampleTypeList) {
			data.add(type.getName());
		}
		arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sample_type, data);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills in type name, id and unit from the same position, then collapses the list
				// and clears isShowView so the next tap on the row opens it again.
				typeTV.setText(arrayAdapter.getItem(position));
				sampleTypeId = sampleTypeList.get(position).getId();
				cellTV.setText(sampleTypeList.get(position).receiveUnit);
				listView.setVisibility(View.GONE);
				isShowView = false;
			}
		});
		
		//采样日期选择，不能晚于今天
		TimeEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current date.
				Calendar c = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based, so ++month turns index 0 into 1 before
						// both the StringUtil.getAge check and the text. A result containing "-"
						// shows a toast and keeps the old field value. Accepted dates are written
						// unpadded as year-month-day.
						String age = StringUtil.getAge(year, ++month, dayOfMonth);
						if (age.contains("-")) {
							UIUtils.showToast("采样时间不能大于今天");
						}else {
							TimeEdit.setText(year+"-"+month+"-"+dayOfMonth);
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		});
		
		// Each tap on the type row flips the list between shown and hidden, with isShowView
		// recording the current state.
		rl_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowView==false){
					listView.setVisibility(View.VISIBLE);
					isShowView = true;
				}else {
					listView.setVisibility(View.GONE);
					isShowView = false;
				}
			}
		});

		//采样日期默认当前时间
		String timeStr = UIUtils.getTime(new Date().getTime());
		TimeEdit.setText(timeStr);
		scanTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the capture screen for a result; mContext must be an Activity. The dialog
				// stays open, so the host can put the returned code in with setSampleCode.
				Intent intent = new Intent(mContext, MipcaActivityCapture.class);
				((Activity) mContext).startActivityForResult(intent,SCANNING_CAMERA_CODE_DIALOG);
			}
		});
		
		
		confirm2.setOnClickListener(confirm);
		cancle2.setOnClickListener(cancel);

		dialog.setContentView(textEntryView);
		dialog.show();
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();// dismiss the dialog
				}
				return false;
			}
		});

	}
	/**
	 * Asks for a reason; the call is ignored while the dialog is showing. getUnSendingReason reads
	 * reasonEdit afterwards.
	 */
	public void showUnSendingDialog(OnClickListener confirm,
			OnClickListener cancle) {
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}
		if (dialog.isShowing()) {
			return;
		}
 		dialog.setCanceledOnTouchOutside(false);
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_un_sending, null);
		reasonEdit = (EditText) textEntryView.findViewById(R.id.dialog_unSending_reason);
		Button confirm2 = (Button) textEntryView.findViewById(R.id.dialog_btn_confirm);
		Button cancle2 = (Button) textEntryView.findViewById(R.id.dialog_btn_cancel);
		confirm2.setOnClickListener(confirm);
		cancle2.setOnClickListener(cancle);
		dialog.setContentView(textEntryView);
		dialog.show();
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();// dismiss the dialog
				}
				return false;
			}
		});
		
	}

	/**
	 * Returns the trimmed text of the edit box from the latest message dialog; throws
	 * NullPointerException if none has been shown.
	 */
	public String getEditContent(){
		String content = dialogEdit.getText().toString().trim();
		return content;
	}

	/**
	 * Throws NullPointerException until showUnSendingDialog has run; input of only spaces yields
	 * an empty string.
	 */
	public String getUnSendingReason(){
		String content = reasonEdit.getText().toString().trim();
		return content;
	}
	/**
	 * The sample getters read widgets saved by the sample entry showCheckDialog and throw
	 * NullPointerException before it has run. Each returns trimmed text.
	 */
	public String getSampleCode(){
		String sampleCode = codeEdit.getText().toString().trim();
		return sampleCode;
	}
	/**
	 * Lets the host put a code into the open form, for example after the
	 * SCANNING_CAMERA_CODE_DIALOG request returns.
	 */
	public void setSampleCode(String code){
		codeEdit.setText(code);;
	}
	public String getSampleTime(){
		String sampleTime = TimeEdit.getText().toString().trim();
		return sampleTime;
	}
	public String getSampleSize(){
		String sampleSize = sampleSizeEdit.getText().toString().trim();
		return sampleSize;
	}

	/**
	 * Update notice in modes 0, 2, 3 and 4; any other value leaves the inflated layout. It has no
	 * isShowing guard, so a call while the dialog is visible swaps the content.
	 */
	public void showCheckDialogForUpdate(final int isRemindPaste, int titleId,
			String box_dataStr,OnClickListener confirm,OnClickListener cancel, 
			OnItemClickListener itemClick,boolean removeBox,int type,int resId){
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}

		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ce_check, null);
		LinearLayout dialogContent = (LinearLayout) textEntryView.findViewById(R.id.dialog_content);
		 RelativeLayout dialogBtns = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btns);
		 RelativeLayout dialogBtn = (RelativeLayout) textEntryView.findViewById(R.id.dialog_btn);
		 View commomHeader=textEntryView.findViewById(R.id.common_dialog_header);
		 ListView contentList = (ListView) textEntryView.findViewById(R.id.dialog_list);
		TextView dialogTitle = (TextView) textEntryView.findViewById(R.id.cdh_title);
		TextView dialogContentTxt = (TextView) textEntryView.findViewById(R.id.dialog_content_txt);
		ImageView cancle = (ImageView) textEntryView.findViewById(R.id.cdh__cancle);
		Button confirm2 = (Button) textEntryView.findViewById(R.id.dialog_btn_confirm);
		Button confirm3 = (Button) textEntryView.findViewById(R.id.dialog_btn_sure);
		Button cancle3 = (Button) textEntryView.findViewById(R.id.dialog_btn_cancle);
		ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
		dialogTitle.setText(titleId);
		if (box_dataStr!=null) {
			
			if (removeBox) {
				// Here removeBox means plain text without ToDBC; text containing the given phrase
				// is also left-aligned.
				dialogContentTxt.setText(box_dataStr);
				if (box_dataStr.contains("可以更新体验了哦")) {
					dialogContentTxt.setGravity(Gravity.LEFT);
				}
			}else {
				dialogContentTxt.setText(Html.fromHtml(box_dataStr));
			}
			
		}
		confirm2.setOnClickListener(confirm);
		confirm3.setOnClickListener(confirm);
		cancle3.setOnClickListener(cancel);
		contentList.setOnItemClickListener(itemClick);
			
			// In this method the close icon finishes the Activity based on the mode being 3, not
			// on mTag.
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					if (isRemindPaste==3) {
						((Activity) mContext).finish();
					}
				}
			});
			
			if (isRemindPaste==0) {
				dialogContent.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.GONE);
			}else if (isRemindPaste==2) {
				dialogContent.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.GONE);
				commomHeader.setVisibility(View.GONE);
				dialogBtn.setVisibility(View.VISIBLE);	
				dialogBtns.setVisibility(View.GONE);	
			}else if (isRemindPaste==3) {
				dialogContent.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.GONE);
				dialogBtns.setVisibility(View.GONE);	
				cancle.setVisibility(View.GONE);	
				dialogBtn.setVisibility(View.VISIBLE);
				confirm3.setText(R.string.dialog_update);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnKeyListener(keyListener);
			}else if (isRemindPaste==4) {
				dialogContent.setVisibility(View.VISIBLE);
				contentList.setVisibility(View.GONE);
				dialogBtns.setVisibility(View.GONE);	
				cancle.setVisibility(View.GONE);	
				dialogBtn.setVisibility(View.VISIBLE);
				confirm3.setText("确定");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnKeyListener(keyListener);
			}
			
		
		
		if (type==-1) {
			dialog_icon.setVisibility(View.GONE);
		}else {
			dialog_icon.setVisibility(View.VISIBLE);
			dialog_icon.setImageResource(resId);
		}
		// Modes 0 and 2 set no key listener here, so a reused Dialog keeps whatever listener an
		// earlier call installed.
		dialog.setContentView(textEntryView);
		dialog.show();

	
	}
	
	/**
	 * Consumes the first Back press by returning true, so the Dialog never sees it and stays open;
	 * every other key returns false and passes through.
	 */
	DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener() {   
	    @Override
 
	        public boolean onKey(

	                DialogInterface dialog, int keyCode, KeyEvent event) { 
	            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
	                return true; 
	            } else {
	                return false; //默认返回 false
	            }
	        }  
	    };
	
	/**
	 * Dismisses and forgets the Dialog, so the next show creates a new one with no leftover
	 * listeners. A second call does nothing because the field is already null.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * Returns false when no Dialog exists, including right after dismissDialog.
	 */
	public boolean isShowing(){
		if(dialog == null){
			return false;
		}else {
			return dialog.isShowing();
		}
	}

	/**
	 * Shows imageBitmap in the barcode layout, with confirm on the pay button and cancel on the
	 * close icon. There is no isShowing guard, and the outside-touch setting is not touched, so a
	 * reused Dialog keeps the earlier one.
	 */
	public void showBarCodeDialog(Bitmap imageBitmap, OnClickListener confirm,OnClickListener cancel) {



		if(dialog == null) {
			dialog = new Dialog(mContext, R.style.dialog);
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_barcode, null);
		view.findViewById(R.id.btn_confirm_pay).setOnClickListener(confirm);
		view.findViewById(R.id.iv_cancel).setOnClickListener(cancel);
		ImageView iv_barcode= (ImageView) view.findViewById(R.id.iv_barcode);
		iv_barcode.setImageBitmap(imageBitmap);
		dialog.setContentView(view);

		dialog.show();

	}


}
