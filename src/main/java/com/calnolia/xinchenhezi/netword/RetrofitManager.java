package com.calnolia.xinchenhezi.netword;

import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.calnolia.xinchenhezi.utils.URL;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two Retrofit clients of the app: {@link #getInstance()} for the backend (URL.BASE_URL) and
 * {@link #getInstanceIp()} for the public-IP lookup (URL.BASE_URLIP).
 *
 * <p>Base URL: ONE setting, the system property {@value #BASE_URL_PROPERTY}. When it is set (not
 * blank) it is the base URL of BOTH clients; otherwise the main client uses URL.BASE_URL and the IP
 * client URL.BASE_URLIP. A missing trailing '/' is added. The property is read on every
 * getInstance()/getInstanceIp() call, and the client is rebuilt when its value changed, so a test
 * may set it at any time before the calls it wants redirected.
 *
 * <p>Token: most ApiService calls take no token argument (sign-in, withdrawal, Alipay binding,
 * collections, eCPM reports...), so the main client sends the token the app stores (written by the
 * callers with LocalDataConfigImpl.setString("token", ...)) as the request header
 * {@code token: <value>} on every request, read afresh for each request. Without a stored token
 * (empty or missing) no header is sent. {@link #resetToken()} drops it. The IP client never sends
 * the token (its default host is a third party).
 */
public class RetrofitManager {

    /** System property naming the base URL of both clients (e.g. "http://127.0.0.1:8080/api/"). */
    public static final String BASE_URL_PROPERTY = "xinchenhezi.base_url";

    /** Header that carries the stored token. */
    public static final String TOKEN_HEADER = "token";

    /** LocalDataConfigImpl key under which the app stores the token. */
    private static final String TOKEN_KEY = "token";

    /**
     * One lock serves both clients; rebuilds happen only when the URL changes.
     */
    private static final Object LOCK = new Object();
    /**
     * Volatile so the unlocked read in getInstance sees a fully built client.
     */
    private static volatile RetrofitManager instance;
    private static volatile RetrofitManager instanceIp;

    /**
     * Kept to compare with the current setting; a different value makes getInstance build a new
     * client.
     */
    private final String baseUrl;
    private final ApiService apiService;

    private RetrofitManager(String baseUrl, boolean sendToken) {
        this.baseUrl = baseUrl;
        // Connect waits 15 s, reads and writes 20 s each.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        if (sendToken) {
            // Only the main client sends the token; the IP client's default host is a third party.
            client.addInterceptor(new TokenInterceptor());
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.apiService = retrofit.create(ApiService.class);
    }

    /** The backend client (URL.BASE_URL, or the {@value #BASE_URL_PROPERTY} property). */
    public static RetrofitManager getInstance() {
        // Resolved on every call so a changed property takes effect; an ApiService fetched earlier
        // keeps its old base URL.
        String url = resolveBaseUrl(URL.BASE_URL);
        RetrofitManager current = instance;
        // Fast path without the lock; the check is repeated inside because another thread may have
        // built this URL meanwhile.
        if (current == null || !current.baseUrl.equals(url)) {
            synchronized (LOCK) {
                current = instance;
                if (current == null || !current.baseUrl.equals(url)) {
                    current = new RetrofitManager(url, true);
                    instance = current;
                }
            }
        }
        // Returns the local, so a concurrent rebuild for another URL cannot change what this
        // caller gets.
        return current;
    }

    /** The public-IP client (URL.BASE_URLIP, or the {@value #BASE_URL_PROPERTY} property). */
    public static RetrofitManager getInstanceIp() {
        String url = resolveBaseUrl(URL.BASE_URLIP);
        RetrofitManager current = instanceIp;
        if (current == null || !current.baseUrl.equals(url)) {
            synchronized (LOCK) {
                current = instanceIp;
                if (current == null || !current.baseUrl.equals(url)) {
                    current = new RetrofitManager(url, false);
                    instanceIp = current;
                }
            }
        }
        return current;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * Forgets the token. The client keeps no copy of its own: the header is read from the stored
     * "token" (LocalDataConfigImpl) for each request, so this clears that stored value; the next
     * request then goes without the old token (no header at all).
     */
    public void resetToken() {
        // The interceptor treats "" as no token and sends no header.
        LocalDataConfigImpl.getLocalDataConfigImpl().setString(TOKEN_KEY, "");
    }

    /** The base URL the setting names, or defaultUrl without it. */
    public static String resolveBaseUrl(String defaultUrl) {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = defaultUrl;
        }
        url = url.trim();
        // Retrofit rejects a base URL that does not end in '/'.
        return url.endsWith("/") ? url : url + "/";
    }

    /** Adds the "token" header with the stored token, unless the request already has one. */
    private final class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read per request, so a login or logout applies to the next request without a
            // rebuild.
            String current = LocalDataConfigImpl.getLocalDataConfigImpl().getString(TOKEN_KEY, "");
            // A token header set by the caller is kept as is; no ApiService method sets one.
            if (current.isEmpty() || request.header(TOKEN_HEADER) != null) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().header(TOKEN_HEADER, current).build());
        }
    }
}
