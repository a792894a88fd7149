package com.zalvaren.ppHelper;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One okhttp client for every server call. Replies are handed to the callback on the main looper,
 * since the callbacks touch views.
 */
public class OkHttp3Utils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttp3Utils instance;
    private final OkHttpClient client;

    public interface HttpCallBack {
        void onError(Request request, IOException error);
        void onSuccess(Request request, String result);
    }

    private OkHttp3Utils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every caller passes false; the flag asks for nothing more in this build.
     */
    public static synchronized OkHttp3Utils getInstance(boolean bLog) {
        if (instance == null) instance = new OkHttp3Utils();
        return instance;
    }

    /**
     * Posts the JSON body. A failure or an HTTP error status goes to onError, a reply body to
     * onSuccess.
     */
    public void asyncPost(String url, String json, HttpCallBack callBack) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.onError(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String body = response.body().string();
                    handler.post(() -> callBack.onSuccess(request, body));
                } catch (IOException e) {
                    handler.post(() -> callBack.onError(request, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
