/*
 * Declares the app's Retrofit endpoints, which SsxHttpManager turns into a service on its current
 * base URL. Each one returns an RxJava Observable that sends its request when subscribed. Most
 * answers are wrapped in KeTangHttpResult; the two unlock calls use BaseModel.
 */
package com.evdanix.ssx.app_ssx.net;

import com.evdanix.ssx.lib_common.ssx.bean.FlashBean;
import com.evdanix.ssx.lib_common.ssx.bean.InvitationBean;
import com.evdanix.ssx.lib_common.ssx.bean.KeTangHttpResult;
import com.evdanix.ssx.lib_common.ssx.bean.MaxBookCouponBean;
import com.evdanix.ssx.lib_common.ssx.bean.NotifyBookBean;
import com.evdanix.ssx.lib_common.ssx.bean.UserMail;
import com.evdanix.ssx.robot_chat.BaseModel;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app's own APIs. */
public interface SsxService {

    /**
     * skuId is a long only here; userId is an int everywhere except the unlock calls, which take a
     * long.
     */
    @GET("ssx/user/mails")
    Observable<KeTangHttpResult<UserMail>> getUserMails(@Query("skuId") long skuId, @Query("userId") int userId, @Query("pageIndex") int pageIndex);

    @GET("ssx/user/invitation")
    Observable<KeTangHttpResult<InvitationBean>> getInvitation(@Query("userId") int userId);

    @GET("ssx/coupon/maxBookCoupon")
    Observable<KeTangHttpResult<MaxBookCouponBean>> getMaxBookCoupon(@Query("userId") int userId, @Query("skuId") int skuId, @Query("appType") int appType);

    @GET("ssx/flash/sale")
    Observable<KeTangHttpResult<FlashBean>> getFlashSale(@Query("skuId") int skuId);

    /**
     * BookRepository turns a null resInfo from this call into an empty list.
     */
    @GET("ssx/book/notifyList")
    Observable<KeTangHttpResult<List<NotifyBookBean>>> getNotifyBookList(@Query("skuId") int skuId, @Query("userId") int userId);

    /**
     * MiniProgramLauncher.checkUnlock calls this with LivingHelper's user id widened to long.
     */
    @GET("ssx/unlock/state")
    Observable<BaseModel<Boolean>> getUnlockState(@Query("userId") long userId);

    /**
     * This POST sends the user id in the query string with no body;
     * MiniProgramLauncher.reportUnlock ignores a success and only prints an error.
     */
    @POST("ssx/unlock/report")
    Observable<BaseModel<Boolean>> reportUnlock(@Query("userId") long userId);
}
