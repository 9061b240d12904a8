package com.vector.update_app.service;

import java.io.File;

/**
 * Stand-in for the update library's DownloadService: here only the holder of its callback type.
 */
public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String msg);
    }
}
