/*
 * Shows either a contract original or a product report in a WebView, chosen by intent extras in
 * initData. Contract previews and PDF reports load straight from the presenter's preview URL once
 * the matching event arrives. Word reports are instead converted on a background thread into an
 * HTML file in a local folder with Aspose Words, and mHandler passes the result back to the main
 * thread, which loads that file or shows the failure text. Storage permissions gate both report
 * reading and the cleanup of old files, and a granted request resumes readReportUrl.
 */
package cn.com.jalvetix.activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.presenter.MyProductPresenter;
import cn.com.jalvetix.presenter.WebViewPresenter;
import cn.com.jalvetix.utils.FileUtils;
import cn.com.jalvetix.utils.OnFileListener;
import cn.com.jalvetix.utils.UIUtils;

import com.aspose.words.Document;
import com.aspose.words.License;
import com.aspose.words.SaveFormat;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.BufferUnderflowException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewReportActivity extends BaseActivity {


    private MyProductPresenter myProductPresenter;

    private ContractPresenter contractPresenter;



    private WebView webView;

    private TextView tvFail;


    public static final int REQUEST_STORAGE_PERMISSION_REPORT = 14;
    private WebViewPresenter webViewActivtiybiz;
    /**报告下载到本地文件路径*/
    private String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/jalvetix_android/file/";

    /**
     * Codes the conversion thread posts to mHandler; MSG_SUCCESS carries the HTML base name in
     * obj.
     */
    private static final int MSG_SUCCESS=0;
    private static final int MSG_FAILURE=1;

    /**
     * Set by readReportUrl before the conversion thread starts, and read from that thread.
     */
    private String fileUrl;
    private String fileName;
    private String htmlname;

    @Override
    protected void initTitle() {
        super.initTitle();
        // A non-empty originalNo selects the contract title; initData applies the same test to
        // choose which request to send.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("originalNo"))) {
            tvTitle.setText("合同原件");
        } else {
            tvTitle.setText("查看报告");
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_view_report;
    }

    @Override
    protected void initView() {
        webView= (WebView) findViewById(R.id.wb_view_report);
        tvFail= (TextView) findViewById(R.id.fail);
    }

    @Override
    protected void initData() {
        myProductPresenter=new MyProductPresenter(this);
        webViewActivtiybiz=new WebViewPresenter(this);
        contractPresenter = new ContractPresenter(this);
        webViewActivtiybiz.setWebView(webView);
        // Appends a marker to the default user agent, so pages loaded here can tell they run
        // inside the app.
        String s = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(s + "/Glaze-App-Android");

        String originalNo = getIntent().getStringExtra("originalNo");
        String reportUrl = getIntent().getStringExtra("reportUrl");
        // originalNo wins over reportUrl; with neither extra nothing is requested and the page
        // stays blank.
        if (!TextUtils.isEmpty(originalNo)) {
            tvTitle.setText("合同原件");
            contractPresenter.reqGetContractOriginal(originalNo);
        } else if (reportUrl != null) {
            myProductPresenter.reqGetViewReport(reportUrl, false);
        }

        int sdReadPermissions = ActivityCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdWritePermission = ActivityCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Files older than three days are cleared only when both permissions are already held; a
        // granted request later leads to readReportUrl, not to cleanup.
        if (sdReadPermissions == PackageManager.PERMISSION_GRANTED &&
                sdWritePermission ==PackageManager.PERMISSION_GRANTED){
            autoClear(3);
        }else {
            //申请写入权限
            ActivityCompat.requestPermissions(this,new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_STORAGE_PERMISSION_REPORT);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // Reading the report writes to external storage, so it waits for both permissions; if
            // they are missing, the permission result calls readReportUrl later.
            case NET_PRODUCT_REPORT_SUCCESS:
                int sdReadPermissions = ActivityCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int slWritePermission = ActivityCompat.checkSelfPermission(ViewReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (sdReadPermissions == PackageManager.PERMISSION_GRANTED && slWritePermission == PackageManager.PERMISSION_GRANTED) {
                    readReportUrl();

                } else {
                    //申请读取权限;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_REPORT);
                }
                break;
            case NET_CONTRACT_ORIGINAL_SUCCESS:
                if (contractPresenter.previewUrl != null) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(contractPresenter.previewUrl);
                    webViewActivtiybiz.loadUrl(webView, contractPresenter.previewUrl);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION_REPORT:
                // This result also follows the request made in initData, so readReportUrl may run
                // before any report has arrived; it then does nothing because previewUrl is null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    readReportUrl();
                } else {
                    Toast.makeText(this, "请赋予读取存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Chooses how to show the report from the presenter's state: reqPdf loads the URL directly, a
     * .doc or .docx suffix starts conversion, and any other suffix shows a format error toast.
     */
    void readReportUrl(){
        if (myProductPresenter.previewUrl!=null){
            fileUrl=myProductPresenter.previewUrl;
            // The file name is the last path segment, e.g. ".../files/report.docx" gives
            // "report.docx".
            String[] split = fileUrl.split("/");
            fileName = split[split.length-1];


            if(myProductPresenter.reqPdf){
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(myProductPresenter.previewUrl);
                webViewActivtiybiz.loadUrl(webView,myProductPresenter.previewUrl);
            }else
            if (fileUrl.endsWith(".doc")||fileUrl.endsWith(".docx")){
                // At most one conversion thread starts per activity; mThread is never cleared, so
                // later calls skip conversion.
                if (mThread==null) {
                    mThread = new Thread(runnable);
                    mThread.start();
                }
            }else {
                UIUtils.showToast("文件格式出错");
            }
        }
    }
    private Thread mThread;
    /**
     * Runs off the main thread; an exception from fetching the file or from converting it ends as
     * MSG_FAILURE, which shows the failure text.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try{
                FileUtils.fileFromLocalStorage(fileUrl, fileName, new OnFileListener() {
                    @Override
                    public void setFile(File mFile) {
                        try {
                            htmlname = FileUtils.getFileNameWithoutExtension(fileName);
                            // An existing HTML copy for the base name is reused, e.g. report.docx
                            // reuses report.html, so the license is loaded only for a fresh
                            // conversion.
                            if (!new File(path, htmlname + ".html").exists()) {
                                boolean isLicense = getLicense();
                                if (isLicense==false){
                                    return;
                                }
                                // Reads the Word file from the local folder under fileName, so the
                                // file must already be there when the listener is called.
                                Document doc=new Document(path+fileName);
                                doc.save(path+htmlname+".html", SaveFormat.HTML);
                            }
                            mHandler.obtainMessage(MSG_SUCCESS, htmlname).sendToTarget();




                        } catch (BufferUnderflowException e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                        }
                    }
                });


            }catch (Exception e){
                e.printStackTrace();
                mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
            }
        }
    };
    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper and handleMessage may touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setBuiltInZoomControls(true);
                        //此时开始将本地的Html文件读取出来，并使用WBEView展示
                    webView.loadUrl("file:///" + path + msg.obj + ".html");
                    break;
                case MSG_FAILURE:
                    tvFail.setVisibility(View.VISIBLE);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns true only when setLicense throws nothing; otherwise the exception is printed and
     * false is returned.
     */
    public boolean getLicense() {
        boolean result = false;
        try {
            License license = new License();
            license.setLicense("license.xml", getApplication());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除文件夹里超过指定天数的报告
     * @param days 保留的天数
     */
    public void autoClear(final int days) {
        FileUtils.delete(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jalvetix_android/file/", new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                long timeStamp = new File(dir, filename).lastModified();
                String dateTemp = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp));
                // The offset is always negative, so 3 and -3 both mean three days back.
                String dateNew = FileUtils.getOtherDay(days < 0 ? days : days *-1);
                // Compares dates as text; when both strings use the same fixed-width
                // year-month-day form, text order equals date order, so a file last modified on or
                // before the cutoff day is accepted for deletion.
                return dateNew.compareTo(dateTemp) >= 0;
            }
        });
    }
}
