/*
 * Listener for loading business categories: progress, each item, end of items, the sorted full
 * list, or an int failure.
 */
package com.fenvifen.callback;

import com.fenvifen.bean.BusinessCategoriy;

import java.util.List;

public interface CallbackBusiness {
    void OnUpdateing();
    void OnGetItem(BusinessCategoriy item);
    void OnGetItemEnd();
    void OnGetAllBySort(List<BusinessCategoriy> list);
    void OnFail(int error);
}
