package com.evdanix.tool_core.share;

import io.reactivex.disposables.Disposable;

/** A screen that shows a loading state while a share or request runs. */
public interface ShareLoadingView {
    void showShareLoading();

    void hideShareLoading();

    void onShareSubscribe(Disposable disposable);
}
