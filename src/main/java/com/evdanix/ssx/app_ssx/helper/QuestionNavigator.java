package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;
import android.content.Intent;

/** Opens the question bank's pages of the user's record, wrong questions and collection. */
public class QuestionNavigator {

    public static void openRecord(Context context) {
        open(context, "com.evdanix.qbank.ui.record.QbankRecordActivity");
    }

    public static void openWrongBook(Context context) {
        open(context, "com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity");
    }

    public static void openCollection(Context context) {
        open(context, "com.evdanix.qbank.ui.wrongset.QbankCollectSetActivity");
    }

    private static void open(Context context, String activity) {
        context.startActivity(new Intent().setClassName(context, activity));
    }
}
