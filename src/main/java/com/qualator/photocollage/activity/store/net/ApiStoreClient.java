package com.qualator.photocollage.activity.store.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the store API. The server address is set here, in one place, for the store,
 * the "more apps" service and the app config: it points at this machine, where the stand-in
 * server of stubs/server runs (API over HTTP on PORT, files over HTTPS on PORT + 1, since the
 * downloads open HttpsURLConnections).
 */
public class ApiStoreClient {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8765;
    public static final String SERVER_URL = "http://" + HOST + ":" + PORT + "/";
    public static final String FILES_URL = "https://" + HOST + ":" + (PORT + 1) + "/";
    public static final String BASE_URL = SERVER_URL + "store/api/";

    /** Answers are handed to the main thread, where the screens update their views. */
    public static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private static ApiStoreClient instance;
    private Retrofit retrofit;

    public static synchronized ApiStoreClient getInstance() {
        if (instance == null) {
            instance = new ApiStoreClient();
        }
        return instance;
    }

    public Retrofit getStoreClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
