/*
 * Listener for a shared resource, keyed by path: waiting and downloading, success with a Bitmap
 * and orientation flag, failure, show and close.
 */
package com.fenvifen.callback;

import android.graphics.Bitmap;

public interface CallbackShareResource {
    void OnFail(String error);
    void OnWaitDownload(String path);
    void OnDownloading(String path);
    void OnSuccess(String path, Bitmap bitmap,boolean landscape);
    void OnCloseShareResource();
    void OnShowShareResource(String path);
}
