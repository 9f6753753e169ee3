// Stand-in for the push SDK's DownloadService (only its list of downloads in progress).
package cn.jpush.android.service;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import cn.jpush.android.data.DownloadRequest;

public class DownloadService {
    public static final Collection<DownloadRequest> activeRequests = new ConcurrentLinkedQueue<>();
}
