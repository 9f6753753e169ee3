/*
 * Binds a flat list of product rows into two kinds of rows: order-number headers and product
 * entries with a status label and report actions. getView picks the row kind through
 * getItemViewType, reuses a holder kept in the view's tag, and shows logistics, view-report and
 * download-report buttons on product rows based on dataUrl and productStatus. The download button
 * asks the shared MyProductPresenter for the report through reqGetViewReport. When a
 * NET_PRODUCT_REPORT_DOWNLOAD_SUCCESS event arrives on EventBus, the handler checks storage
 * permissions, and downloadReportFromUrl saves the file using the presenter's previewUrl and
 * reqPdf. The adapter registers itself with the default EventBus in its constructor.
 */
package cn.com.jalvetix.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.common.ViewReportActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.model.MyProductListWrapperItemModel;
import cn.com.jalvetix.presenter.MyProductPresenter;
import cn.com.jalvetix.utils.FileUtils;
import cn.com.jalvetix.utils.OnDownloadProcessListener;
import cn.com.jalvetix.utils.UIUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.List;

/**
 * 描述：我的产品列表适配器
 */
public class MyProductListAdapter extends MyBaseAdapter<MyProductListWrapperItemModel>{

    /**
     * One presenter instance serves every row's download click and the event handler, so the
     * report state it holds is read back in downloadReportFromUrl.
     */
    private MyProductPresenter myProductPresenter;
    /**
     * View type for order-number header rows; view type values must stay within
     * 0..getViewTypeCount()-1, which here means 0 and 1.
     */
    private final int TYPE_1 = 0;
    /**
     * View type for product content rows.
     */
    private final int TYPE_2 = 1;
    /**
     * One dialog helper is reused for both the view-report and download-report confirmations, and
     * each confirmation's item click dismisses it.
     */
    private final MyDialogUtils dialogUtils;
    /**
     * When true, getView fills the status label from orderType and productStatus; when false, the
     * label is left as it was.
     */
    private boolean isSearch;

    /**
     * Affects only rows bound after the call; rows already bound keep their text until getView
     * runs for them again.
     */
    public void setIsearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public MyProductListAdapter(Context context, List<MyProductListWrapperItemModel> data) {
        super(context, data);
        dialogUtils = new MyDialogUtils(context);
        myProductPresenter = new MyProductPresenter(context);

        // The isRegistered check stops the same instance from being registered twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))    // 加上判断
            EventBus.getDefault().register(this);

    }

    @Override
    public int getItemViewType(int position) {
        // Rows flagged isTitle become headers, and every other row is a product entry.
        if(getItem(position).isTitle){
            return TYPE_1;
        }else{
            return TYPE_2;
        }
    }

    /**
     * EventBus事件回调方法
     * @param netRequestEnum
     */
    @Subscribe(threadMode = ThreadMode.Async)
    public void onEventMainThread(final Event netRequestEnum) throws IOException {
        // Only the report-download success event is acted on; any other Event value falls through
        // the switch and is ignored.
        switch (netRequestEnum){
            /** 网络请求成功，报告下载 **/
            case NET_PRODUCT_REPORT_DOWNLOAD_SUCCESS:
                // Both read and write external storage must be granted before the file is written;
                // if either is missing, nothing is downloaded in this call.
                if(ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&&
                        ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){

                    downloadReportFromUrl();
                }else{//运行代码时请求权限
                    // Requires mContext to be an Activity, because the cast fails otherwise;
                    // request code 14 identifies this request in the activity's permission-result
                    // callback.
                    ActivityCompat.requestPermissions((Activity) mContext,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},14);
                }
                break;
        }
    }

    /**
     * 下载报告文件
     */
    private void downloadReportFromUrl() throws IOException {
        // With no previewUrl on the presenter, the method returns without downloading or showing
        // anything.
        if(myProductPresenter.previewUrl!=null){
            String url = myProductPresenter.previewUrl;
            // The file name is the last path segment: for "a/b/r01" the split gives ["a", "b",
            // "r01"], so fileName is "r01".
            String[] args = url.split("/");
            String fileName = args[args.length - 1];
            //pdf文件下载
            if(myProductPresenter.reqPdf){
                // PDF mode uses only the last segment of previewUrl: it fetches from a fixed base
                // address plus that segment and stores the result with ".pdf" appended, so "r01"
                // is saved as "r01.pdf".
                FileUtils.downloadFileFromUrl("https://reports.example/report/content/"+fileName, fileName+".pdf", new OnDownloadProcessListener() {

                    // Progress callbacks are received and discarded, so no progress is shown.
                    @Override
                    public void onProcess(long currentSize, long totalSize) {
                    }
                });
            }else{//word文件下载
                // Non-PDF mode downloads previewUrl itself and keeps its last segment as the name,
                // but only for .doc or .docx. For example, "a/b/r01.docx" is saved as "r01.docx",
                // while "a/b/r01.txt" only shows the format-error toast.
                if(url.endsWith(".doc")||url.endsWith(".docx")){
                    FileUtils.downloadFileFromUrl(url, fileName, new OnDownloadProcessListener() {

                        @Override
                        public void onProcess(long currentSize, long totalSize) {
                        }
                    });
                }else{
                    UIUtils.showToast("文件格式出错");
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item is final so the click listeners created below capture the row being bound here, not
        // a later one.
        final MyProductListWrapperItemModel item = getItem(position);
        ViewHolderTitle titleHolder = null;
        ViewHolder holder = null;
        View view = convertView;
        // getViewTypeCount returns 2, so the list only hands back a convertView inflated for the
        // same type, which keeps the tag casts below matching.
        int viewType= getItemViewType(position);
        if (convertView == null) {
            switch (viewType){
                case TYPE_1:
                    titleHolder = new ViewHolderTitle();
                    // Inflated with a null parent, so the root layout params of the row layout are
                    // not resolved against the list.
                    view = mInflater.inflate(R.layout.item_my_product_list_title, null);
                    titleHolder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
                    // The holder is kept in the tag so a recycled view skips the findViewById
                    // lookups.
                    view.setTag(titleHolder);
                    break;
                case TYPE_2:
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.item_my_product_list_content, null);
                    holder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                    holder.tvDescription = (TextView) view.findViewById(R.id.tv_describtion);
                    holder.tvCourier = (TextView) view.findViewById(R.id.tv_courier);
                    holder.tvReport = (TextView) view.findViewById(R.id.tv_report);
                    holder.tvDownloadReport = (TextView) view.findViewById(R.id.tv_download_report);

                    holder.tvBrowseData = (TextView) view.findViewById(R.id.tv_browse_data);

                    holder.tvProductStatus = (TextView) view.findViewById(R.id.tv_product_status);
                    view.setTag(holder);
                    break;
            }
        } else {
            switch (viewType){
                case TYPE_1:
                    titleHolder = (ViewHolderTitle) view.getTag();
                    break;
                case TYPE_2:
                    holder = (ViewHolder) view.getTag();
                    break;
            }
        }

        // At this point exactly one holder is non-null, and it matches viewType.
        switch (viewType){
            case TYPE_1:
                // Header rows show only the order number; no other field of the item is used.
                titleHolder.tvOrderNum.setText(item.orderNo);
                break;
            case TYPE_2:
                holder.tvProductName.setText(item.productName);
                holder.tvDescription.setText(item.description);

                /** ==搜索========================================= **/
                if(isSearch){
                    // The status scale depends on orderType: orderType "4" uses a three-state
                    // scale, and every other non-empty type uses the nine-value scale below.
                    if(!TextUtils.isEmpty(item.orderType)){

                        if(TextUtils.equals("4",item.orderType)){
                            if (!TextUtils.isEmpty(item.productStatus)) {
                                // productStatus must be numeric here, because a non-numeric string
                                // makes parseInt throw NumberFormatException. A number outside the
                                // listed cases leaves the label unchanged. For example, "1" reads
                                // "已完成" for orderType "4" but "待数据分析" otherwise.
                                switch (Integer.parseInt(item.productStatus)){
                                    case 0:
                                        holder.tvProductStatus.setText("待检测");
                                        break;
                                    case 1:
                                        holder.tvProductStatus.setText("已完成");
                                        break;
                                    case 2:
                                        holder.tvProductStatus.setText("已取消");
                                        break;
                                }
                            }
                        }else{
                            if (!TextUtils.isEmpty(item.productStatus)) {
                                switch (Integer.parseInt(item.productStatus)){
                                    case 0://0:待检测
                                        holder.tvProductStatus.setText("待检测");
                                        break;
                                    case 1://1:待数据分析
                                        holder.tvProductStatus.setText("待数据分析");
                                        break;
                                    case 2://2:待验证
                                        holder.tvProductStatus.setText("待验证");
                                        break;
                                    case 3://3:待出报告
                                        holder.tvProductStatus.setText("待出报告");
                                        break;
                                    case 4://4:待审核报告
                                        holder.tvProductStatus.setText("待审核报告");
                                        break;
                                    case 5://5:待寄送报告
                                        holder.tvProductStatus.setText("待寄送报告");
                                        break;
                                    // 6 and 7 both read as finished; they differ only in which
                                    // actions are shown further down.
                                    case 6:
                                    case 7:
                                        holder.tvProductStatus.setText("已完成");
                                        break;
                                    case 8:
                                        holder.tvProductStatus.setText("已取消");
                                        break;
                                }
                            }
                        }
                    }
                }

                // The browse-data label is hidden on every product row, whatever the status.
                holder.tvBrowseData.setVisibility(View.GONE);
                // Actions depend on dataUrl and productStatus. Status "6" shows logistics, view
                // and download. Status "7" shows only view. Anything else, or an empty dataUrl,
                // hides logistics, view and download.
                if(!TextUtils.isEmpty(item.dataUrl)){//--有数据（dataUrl不为空）
                    //----------有报告----------------------
                    if (TextUtils.equals("6", item.productStatus)) {//报告就绪
                        // Status "6" with a non-empty dataUrl is the only case that shows all
                        // three actions.
                        holder.tvCourier.setVisibility(View.VISIBLE);
                        holder.tvReport.setVisibility(View.VISIBLE);
                        holder.tvDownloadReport.setVisibility(View.VISIBLE);
                        // Listeners are set again on every bind, so a visible button on a recycled
                        // row acts on the current item.
                        holder.tvCourier.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//查看物流
                                LogisticsTransferModel logisticsTransferModel = new LogisticsTransferModel();
                                // With an empty transportType, the result is type 2 with no person
                                // or phone. With "0", it is type 2 with transportName and
                                // transportPhone. Any other value gives type 1 with courierNumber,
                                // and transportType is stored as the company, so "abc" yields
                                // transferCompany "abc".
                                if(TextUtils.isEmpty(item.transportType)){//没有物流信息
                                    logisticsTransferModel.transferType = 2;//设置为自取姿势
                                }else{
                                    if("0".equals(item.transportType)){//自取
                                        logisticsTransferModel.transferType = 2;
                                        logisticsTransferModel.transferPerson = item.transportName;//自取人
                                        logisticsTransferModel.transferPhoneNum = item.transportPhone;//自取电话
                                    }else{//设置快递姿势
                                        logisticsTransferModel.transferType = 1;
                                        logisticsTransferModel.transferNo = item.courierNumber;//快递号
                                        logisticsTransferModel.transferCompany = item.transportType;//快递公司
                                    }
                                }
                                Intent intent = new Intent(mContext,LogisticsActivity.class);
                                // This putExtra call compiles only if LogisticsTransferModel is
                                // Serializable or Parcelable; the model is passed under the key
                                // "data".
                                intent.putExtra("data",logisticsTransferModel);
                                mContext.startActivity(intent);
                            }
                        });
                        holder.tvReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//查看报告
                                // Confirming the dialog opens ViewReportActivity with the item's
                                // dataUrl as "reportUrl" and then dismisses the shared dialog.
                                dialogUtils.showCheckDialog(6, R.string.dialog_view_report, "", item.reportNo, null, null, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The Intent is built with the application context but
                                        // started through mContext.
                                        Intent intent = new Intent(MyApplication.getContext(), ViewReportActivity.class);
                                        intent.putExtra("reportUrl", item.dataUrl);
                                        mContext.startActivity(intent);
                                        dialogUtils.dismissDialog();
                                    }
                                }, true,-1,0);
                            }

                        });
                        holder.tvDownloadReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//下载报告
                                dialogUtils.showCheckDialog(6, R.string.dialog_download_report, "", item.reportNo, null, null, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Confirming only starts the presenter request with the
                                        // item's dataUrl and true; the file is written later in
                                        // downloadReportFromUrl, once the success event arrives.
                                        myProductPresenter.reqGetViewReport(item.dataUrl,true);
                                        dialogUtils.dismissDialog();
                                    }
                                },true,-1,0);
                            }
                        });
                    }else{

                        // Status "7" keeps only the view action. Courier and download are hidden,
                        // and listeners left from an earlier bind stay attached but cannot be
                        // clicked while hidden.
                        if(TextUtils.equals("7", item.productStatus)){
                            holder.tvCourier.setVisibility(View.GONE);
                            holder.tvDownloadReport.setVisibility(View.GONE);
                            holder.tvReport.setVisibility(View.VISIBLE);
                            holder.tvReport.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//查看报告
                                    dialogUtils.showCheckDialog(6, R.string.dialog_view_report, "", item.reportNo, null, null, new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(MyApplication.getContext(), ViewReportActivity.class);
                                            intent.putExtra("reportUrl", item.dataUrl
                                            );
                                            mContext.startActivity(intent);
                                            dialogUtils.dismissDialog();
                                        }
                                    }, true,-1,0);
                                }

                            });

                        }else{
                            // Any other status with a dataUrl, including an empty productStatus,
                            // hides all three actions.
                            holder.tvCourier.setVisibility(View.GONE);
                            holder.tvReport.setVisibility(View.GONE);
                            holder.tvDownloadReport.setVisibility(View.GONE);
                        }
                    }
                }else{//--没有数据--隐藏控件
                    // Without a dataUrl there is nothing to view or download, so all actions are
                    // hidden whatever the status.
                    holder.tvCourier.setVisibility(View.GONE);
                    holder.tvReport.setVisibility(View.GONE);
                    holder.tvDownloadReport.setVisibility(View.GONE);
                }
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values returned by getItemViewType.
        return 2;
    }

    /**
     * Holder for header rows, stored in the row view's tag.
     */
    class ViewHolderTitle{
        TextView tvOrderNum;
    }

    /**
     * Holder for product rows; tvBrowseData is only ever hidden.
     */
    class ViewHolder{
        TextView tvProductName;
        TextView tvDescription;
        TextView tvCourier;
        TextView tvReport;
        TextView tvDownloadReport;
        TextView tvBrowseData;
        TextView tvProductStatus;
    }
}
