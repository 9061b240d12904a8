/*
 * Checks and downloads through the app's HttpManager on the spot instead of the library's download
 * service, so no progress notification is shown, and download() with no callback reports nothing.
 */
package com.vector.update_app;

import android.app.Activity;
import android.net.Uri;

import com.vector.update_app.service.DownloadService;

import java.io.File;

/**
 * Stand-in for the update library's UpdateAppManager: checks the update URL and downloads the new
 * file through the given HttpManager.
 */
public class UpdateAppManager {
    private final HttpManager httpManager;
    private final String updateUrl;
    private final String targetPath;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        targetPath = builder.targetPath;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        httpManager.asyncGet(updateUrl, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                updateApp = callback.parseJson(result);
                if (updateApp != null && updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp();
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp();
            }
        });
    }

    public void download() {
        download(null);
    }

    /**
     * Saves the new file into the target path under the last segment of its URL.
     */
    public void download(final DownloadService.DownloadCallback callback) {
        String url = updateApp.getApkFileUrl();
        httpManager.download(url, targetPath, Uri.parse(url).getLastPathSegment(), new HttpManager.FileCallback() {
            private boolean maxSet;

            @Override
            public void onBefore() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback != null) {
                    if (!maxSet) {
                        maxSet = true;
                        callback.setMax(total);
                    }
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void onResponse(File file) {
                if (callback != null) {
                    callback.onFinish(file);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public static class Builder {
        private HttpManager httpManager;
        private String updateUrl;
        private String targetPath;

        // 回调已由HttpManager放到主线程，不需要Activity
        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            // No checks or defaults here; the library's build() throws when the activity,
            // HttpManager or update URL is missing.
            return new UpdateAppManager(this);
        }
    }
}
