/*
 * Empty callback base for a request. Success carries the Apache headers and the raw body text,
 * failure carries a status code as a String and a message, and onLoadCaches receives cached data
 * as text.
 */
package cn.com.jalvetix.net;

import org.apache.http.Header;

/**
 * Request callbacks; every method does nothing, so subclasses override only what they need.
 */
public class LoadDatahandler {

    public void onStart() {
    }

    public void onSuccess(Header[] headers, String content) {
    }

    public void onFailure(String statusCode, String message) {
    }

    public void onFinish() {
    }

    public void onLoadCaches(String data) {
    }
}
