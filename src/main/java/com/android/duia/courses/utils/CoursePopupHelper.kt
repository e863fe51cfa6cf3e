package com.android.duia.courses.utils

import androidx.fragment.app.FragmentActivity
import com.android.duia.courses.ui.HalfScreenNotifyFragment
import com.evdanix.account.LoginState
import com.evdanix.ssx.lib_common.utils.DateFormatUtils

/**
 * The course tab's half-screen offer sheet, shown from another page once a day per user (the
 * course tab's own "-Special-" day flag) while it has goods to offer.
 */
class CoursePopupHelper {
    companion object {
        fun showIfNeeded(activity: FragmentActivity) {
            val key = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd") + "-Special-" + LoginState.getUserId()
            if (!LoginState.isLogin() || PreferenceUtils.getBoolean(activity, key)
                || HalfScreenNotifyFragment.getSuggestData().isEmpty()) return
            HalfScreenNotifyFragment().show(activity.supportFragmentManager, HalfScreenNotifyFragment::class.java.name)
            PreferenceUtils.putBoolean(activity, key, true)
        }
    }
}
