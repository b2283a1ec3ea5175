/*
 * Turns text HTTP replies from the async client into typed response objects and sends each to one
 * hook. onSuccess parses the body with parseResponse and the subclass's getResponseClass. It calls
 * onSuccessError when parsing gives null, the error field is non-empty or the status is "error".
 * Otherwise it stamps the shared token's last call time, saves the token and calls onSuccess(T).
 * Transport failures go to onFailure(Throwable, String), which only logs. Subclasses override the
 * hooks; the default bodies only dump or log.
 */
package com.lanvitia.cfl.api;

import android.text.TextUtils;
import android.util.Log;

import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.util.JsonUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class APIResponseHandler<T extends APIResponse> extends TextHttpResponseHandler {

    private static final String TAG = "API";

    protected static final String STATUS_ERROR = "error";

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d("API", "RESPONSE:" + responseString);
        T response = parseResponse(responseString);
        if (response == null) {
            onSuccessError(response);
        } else {
            String error = response.getError();
            // A reply counts as failed if either signal is set, so a body with status "ok" but a
            // non-empty error still goes to onSuccessError.
            if (!TextUtils.isEmpty(error) || STATUS_ERROR.equals(response.getStatus())) {
                onSuccessError(response);
            } else {
                // Dividing by 1000 stores whole seconds, so 1500000000123 ms becomes 1500000000.
                TokenManager.getToken().setLastCallTime(System.currentTimeMillis() / 1000);// we store lastCallTime with every successful call
                TokenManager.saveToken();
                onSuccess(response);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error){
        onFailure(error, responseString);
    }

    protected abstract Class<T> getResponseClass();

    public void onSuccess(T response) {
        JsonUtils.dumpObject(response);
    }

    public void onSuccessError(T response) {
        JsonUtils.dumpObject(response);
    }

    public void onFailure(Throwable error, String responseString) {
        // A result greater than 0 means a body tag was found after the start; the head and style
        // text before it are left out of the log.
        if (responseString != null && responseString.indexOf("<body>") > 0) {
            // if body contains HTML output, we skip HTML headers and CSS javascript, etc
            int start = responseString.indexOf("<body>");
            Log.w(TAG, "RESPONSE" + responseString.substring(start));
        } else {
            Log.w(TAG, "RESPONSE:" + responseString);
        }
        Log.e(TAG, error.getMessage(), error);
    }

    protected T parseResponse(String data) {
        data = data.trim();
        T response = null;
        // Only text that starts with { or [ after trimming is parsed. Anything else, such as an
        // HTML error page, leaves null, which onSuccess sends to onSuccessError.
        if (data.startsWith("{") || data.startsWith("[")) {
            response = (T) JsonUtils.readObject(data, getResponseClass());
        }
        return response;
    }
}
