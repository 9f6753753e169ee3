// Stand-in for the push SDK's HttpUtil: sets timeouts and caching on a download connection.
package cn.jpush.android.util;

import java.net.HttpURLConnection;

public class HttpUtil {
    public static void configure(HttpURLConnection connection, boolean useCaches) {
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(useCaches);
    }
}
