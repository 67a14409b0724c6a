/*
 * Listener for advert updates and per-advert downloads, reporting progress, failures with the
 * affected bean, and the final advert list.
 */
package com.fenvifen.callback;

import com.fenvifen.bean.AdvertBean;

import java.util.List;

public interface CallbackAdvert {
    void OnException(String error);
    void OnFail(AdvertBean bean,String error);
    void OnUpdating();
    void OnFinish(List<AdvertBean> list);
    void OnDownloading(AdvertBean bean);
    void OnDownloadSuccess(AdvertBean bean);
}
