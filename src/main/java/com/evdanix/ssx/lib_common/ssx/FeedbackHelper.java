/*
 * Opens the URL from the ssx_feedback_url string in whatever app handles a view intent, adding
 * fromVideo as a query parameter such as fromVideo=true.
 */
package com.evdanix.ssx.lib_common.ssx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evdanix.ssx.app_ssx.R;

/** Opens the feedback page. */
public class FeedbackHelper {

    private static final FeedbackHelper INSTANCE = new FeedbackHelper();

    public static FeedbackHelper getInstance() {
        return INSTANCE;
    }

    public void jumpToFeedback(Context context, Boolean fromVideo) {
        Uri uri = Uri.parse(context.getString(R.string.ssx_feedback_url)).buildUpon()
                .appendQueryParameter("fromVideo", String.valueOf(fromVideo)).build();
        // NEW_TASK lets an application or other non-Activity context start it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
