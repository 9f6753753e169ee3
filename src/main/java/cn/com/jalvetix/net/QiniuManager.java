/*
 * Uploads one image file to Qiniu cloud storage through its Android SDK. On a 200 response the
 * returned object key is saved in shared settings under the caller's key and on the ImageItem, the
 * item is marked finished, and the given Event is posted over EventBus. cancell sets a flag the
 * SDK polls to stop the upload.
 */
package cn.com.jalvetix.net;

import android.content.Context;

import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.utils.SPUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class QiniuManager {
	private UploadManager uploadManager;
	/**
	 * Read by the SDK through the cancellation signal; once cancell sets it, it stays true for
	 * this instance.
	 */
	private volatile boolean isCancelled = false;


	/**
	 * 上传图片到七牛
	 */
	public void putFile(final Context context, final ImageItem imageLoadModel, String tokenUrlPath, String token, final String key, final Event event) {
		// 仅在首次调用时创建uploadManager并上传
		if (uploadManager == null) {
			// Files above 512 KiB go up in 256 KiB chunks: a 1 MiB file is sent as four pieces, a
			// 400 KiB file in one request.
			Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  // 分片上传时，每片的大小

					.putThreshhold(512 * 1024)  // 启用分片上传阀值

					.connectTimeout(10) // 链接超时，单位秒

					.responseTimeout(60) // 服务器响应超时，单位秒

					.zone(Zone.zone1) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
					.build();

			uploadManager = new UploadManager(config);

			// The token argument becomes doUpload's upload token; uploading happens only on this
			// first call, so later calls on the same instance do nothing.
			doUpload(context,  token, imageLoadModel, key,event);
		}

	}


	private void doUpload(final Context context, String tokenUrlPath, final ImageItem imageLoadModel, final String key,
						  final Event event) {
		// A null object key is passed, and the stored key is read back from the response's "key"
		// field.
		uploadManager.put(imageLoadModel.sourcePath, null, tokenUrlPath, new UpCompletionHandler() {
			@Override
			public void complete(String key1, ResponseInfo responseInfo, JSONObject jsonObject) {
				try {
					System.out.println("七牛rinfo==" + responseInfo.toString());
					// Any other status, or an exception in this block, leaves the item unfinished
					// and posts no event.
					if (responseInfo.statusCode == 200) {
						SPUtil.setSharedSettingMode(context, key, jsonObject.getString("key"));
						imageLoadModel.key=jsonObject.getString("key");
						imageLoadModel.isUploadFinish=true;
						EventBus.getDefault().post(event);
					}
				} catch (Exception e) {

				}
			}
		}, new UploadOptions(null, "test-type", true, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				System.out.println("qiniu进度" + key + ": " + percent);
			}
		}, new UpCancellationSignal() {

			@Override
			public boolean isCancelled() {
				return isCancelled;
			}
		}));
	}

	public void cancell() {
		isCancelled = true;
	}


}
