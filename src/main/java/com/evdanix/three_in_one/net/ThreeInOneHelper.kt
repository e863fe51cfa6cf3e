/*
 * Builds Retrofit services for three backend hosts that share one OkHttpClient, which signs every
 * request and logs it only in debug builds. Each make* call creates the client on first use. It
 * then picks a host from the server environment read at that moment. makeRequest and
 * makeGuideRequest build a new Retrofit on every call. makeUnifyApi builds its service once and
 * reuses it, and destroy drops only the client.
 */
package com.evdanix.three_in_one.net

import com.blankj.utilcode.util.AppUtils
import com.evdanix.config.UserInfoHelper
import com.evdanix.signature.RequestInspector
import com.evdanix.tool_core.helper.ApiHostHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ThreeInOneHelper {
    companion object{
        /**
         * Null until the first make* call, and again after destroy.
         */
        private var client: OkHttpClient? = null
        /**
         * Cached after the first makeUnifyApi call; nothing here resets it.
         */
        private var unifyApi: UnifyApi? = null

        /**
         * Replaces client even when one already exists; services already built keep the client
         * they were given.
         */
        @JvmStatic
        fun initClient() {
            val logIntercept = HttpLoggingInterceptor()
            // BODY logs the full headers and bodies of both requests and responses: debug builds only.
            logIntercept.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE //显示哪一部分的log body / head

            // Interceptors run in the order they are added, so the logger sees each request after
            // RequestInspector has changed it. callTimeout limits the whole call, from connecting
            // through reading the body, to 7 seconds.
            client = OkHttpClient.Builder()
                .addInterceptor(RequestInspector())// 加入签名拦截器
                .addInterceptor(logIntercept)
                .callTimeout(7, TimeUnit.SECONDS)
                .build()
        }

        // 127474: test environment, 193010: rd environment, otherwise production
        @JvmStatic
        fun makeRequest(): ThreeInOneApi {
            // Lazy setup means callers need no separate init step.
            if (client == null) {
                initClient()
            }
            // A new Retrofit and API proxy on each call, with the environment read each time, so a
            // switch of server environment applies from the next call.
            val retrofit: Retrofit =
                Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client!!)
                    .baseUrl(ApiHostHelper.baseUrl(
                        when (UserInfoHelper.getServerEnv()) {
                            127474 -> "http://ketang.api.test.example/"
                            193010 -> "http://ketang.api.rd.example/"
                            else -> "https://ketang.api.example/"
                        }))
                    .build()
            return retrofit.create(ThreeInOneApi::class.java)
        }

        /**
         * Same ThreeInOneApi interface as makeRequest, but bound to the guide host.
         */
        @JvmStatic
        fun makeGuideRequest(): ThreeInOneApi {
            if (client == null) {
                initClient()
            }
            val retrofit: Retrofit =
                Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client!!)
                    .baseUrl(ApiHostHelper.baseUrl(
                        when (UserInfoHelper.getServerEnv()) {
                            127474 -> "http://guide.api.test.example"
                            193010 -> "http://guide.api.rd.example"
                            else -> "https://guide.api.example"
                        }))
                    .build()
            return retrofit.create(ThreeInOneApi::class.java)
        }

        @JvmStatic
        fun makeUnifyApi():UnifyApi{
            if (client == null) {
                initClient()
            }
            // The environment is read only on this first build, so a later switch leaves the
            // cached service on its original host.
            if (unifyApi ==null) {
                val retrofit: Retrofit =
                    Retrofit.Builder()
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client!!)
                        .baseUrl(ApiHostHelper.baseUrl(
                            when (UserInfoHelper.getServerEnv()) {
                                127474 -> "http://unify.api.test.example"
                                193010 -> "http://unify.api.rd.example"
                                else -> "https://unify.api.example"
                            }))
                        .build()
                unifyApi = retrofit.create(UnifyApi::class.java)
            }
            // Non-null here because the branch above assigns it whenever it was null.
            return unifyApi!!
        }

        /**
         * unifyApi is not cleared, so it keeps using the old client.
         */
        @JvmStatic
        fun destroy() {
            // The next make* call rebuilds the client through initClient().
            client = null
        }
    }

}
