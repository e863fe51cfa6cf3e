/*
 * Wraps the user-centre requests as RxJava Observables: the network ones take resInfo out of the
 * KeTangHttpResult answer and go through onMain for their threads.
 */
package com.evdanix.ssx.app_ssx.viewmodel;

import androidx.lifecycle.ViewModel;

import com.evdanix.ssx.app_ssx.net.SsxHttpManager;
import com.evdanix.ssx.lib_common.ssx.bean.FlashBean;
import com.evdanix.ssx.lib_common.ssx.bean.InvitationBean;
import com.evdanix.ssx.lib_common.ssx.bean.KeTangHttpResult;
import com.evdanix.ssx.lib_common.ssx.bean.MaxBookCouponBean;

import duia.duiaapp.login.core.helper.LoginUserInfoHelper;
import duia.duiaapp.login.core.model.UserInfoEntity;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The user centre's data, each delivered on the main thread; an answer without data is an error. */
public class SSXUserInfoVM extends ViewModel {

    public Observable<InvitationBean> getInvitation(int userId) {
        // RxJava 2 does not allow null items, so an answer whose resInfo is null ends the stream
        // with a NullPointerException in onError.
        return onMain(SsxHttpManager.getInstance().getService().getInvitation(userId).map(KeTangHttpResult::getResInfo));
    }

    /** The logged-in user as the login core holds it. */
    public Observable<UserInfoEntity> getUserInfo() {
        // fromCallable waits for a subscriber before reading, and this call skips onMain, so it
        // runs and emits on the subscribing thread; a null user becomes an error.
        return Observable.fromCallable(() -> LoginUserInfoHelper.getInstance().getUserInfo());
    }

    public Observable<MaxBookCouponBean> getMaxBookCoupon(int userId, int skuId, int appType) {
        return onMain(SsxHttpManager.getInstance().getService().getMaxBookCoupon(userId, skuId, appType).map(KeTangHttpResult::getResInfo));
    }

    public Observable<FlashBean> getFlashSale(int skuId) {
        return onMain(SsxHttpManager.getInstance().getService().getFlashSale(skuId).map(KeTangHttpResult::getResInfo));
    }

    /**
     * subscribeOn puts the request on the io pool; observeOn moves each item, error and completion
     * to the main thread.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
