package com.vector.update_app;

/**
 * Stand-in for the update library's HttpManager: the HTTP work the app supplies.
 */
public interface HttpManager {
    /** GET url; the callbacks run on the main thread. */
    void asyncGet(String url, Callback callBack);

    /** Downloads url into the folder path as fileName; callbacks on the main thread. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        /** progress is a fraction 0..1. */
        void onProgress(float progress, long total);

        void onResponse(java.io.File file);

        void onError(String error);
    }
}
