package com.calnolia.xinchenhezi.newactivity.httpinfo;

import android.os.Handler;
import android.os.Looper;

import com.calnolia.xinchenhezi.newactivity.interfaces.OnCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET of a full URL. The request runs in the background and its result goes to the
 * OnCallBack on the main thread; the callback is read only when the result is delivered, so it may
 * be set just after the request was started.
 */
public class OkHttpUtils {

    /**
     * A single client is shared by all instances, so every call uses its one connection pool and
     * thread pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Results are posted to the main looper so that callbacks can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCallBack onCallBack;

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * Calls are independent, and the results of all of them go to whichever callback is set when
     * each one arrives.
     */
    public void requestDataFromeGet(String url) {
        Request request = new Request.Builder().url(url).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage() may be null; String.valueOf turns that into "null" instead of
                // throwing.
                deliverError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body counts as "". The body is read before the status check, so an
                    // error response is also consumed.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliverSuccess(body);
                    } else {
                        deliverError("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    deliverError(String.valueOf(e.getMessage()));
                } finally {
                    // Closing releases the connection whether the body was read or reading failed.
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final String result) {
        mainHandler.post(() -> {
            // Read when the post runs. A callback set after the request started still receives the
            // result, and a null callback drops it.
            if (onCallBack != null) {
                onCallBack.callSuccessBack(result);
            }
        });
    }

    private void deliverError(final String errorInfo) {
        mainHandler.post(() -> {
            if (onCallBack != null) {
                onCallBack.callErrorBack(errorInfo);
            }
        });
    }
}
