/*
 * Implements the update library's HttpManager with one shared OkHttp client: asyncGet fetches a
 * text body and download streams a file to disk. Network work runs on OkHttp's threads, while
 * every callback to the caller except onBefore is posted to a main-thread Handler, so results and
 * progress arrive in the order they were posted.
 */
package org.galdenix.masterTJ.utils;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新的网络请求，用 OkHttp 实现，回调都在主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    /**
     * Shared by every instance, so connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, final Callback callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the network thread because string() blocks, and the
                // response is closed before posting, so only plain values cross to the main
                // thread.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status is reported as error text; for example, a 404 gives
                        // "HTTP 404".
                        if (ok) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onError("HTTP " + code);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        final File dir = new File(path);
        final File file = new File(dir, fileName);
        // Called synchronously on the caller's thread, before the request is even queued.
        callback.onBefore();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // An error status writes no file, and the finally block still closes the
                    // response.
                    if (!response.isSuccessful()) {
                        postError(callback, "下载失败：HTTP " + response.code());
                        return;
                    }
                    // If the directory still does not exist, the FileOutputStream below throws and
                    // the error is posted.
                    dir.mkdirs();
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0.
                    final long total = body.contentLength();
                    InputStream in = body.byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long read = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            read += n;
                            // A fraction, not a percent: with total 20000, a full first read of
                            // 8192 bytes gives about 0.41.
                            final float progress = total > 0 ? (float) read / total : 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    } finally {
                        // Closes the file on success and on a read or write failure alike.
                        out.close();
                    }
                    // Posted after all progress posts, so the main thread sees the last progress
                    // before onResponse.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    postError(callback, e.getMessage());
                } finally {
                    // Closing the response releases the connection and body stream in every path.
                    response.close();
                }
            }
        });
    }

    /**
     * Lets the network-thread paths report errors on the main thread like the rest.
     */
    private static void postError(final FileCallback callback, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }
}
