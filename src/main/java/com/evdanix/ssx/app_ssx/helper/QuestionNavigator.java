package com.evdanix.ssx.app_ssx.helper;

import android.content.Context;
import android.content.Intent;

import com.evdanix.ssx.app_ssx.ui.PageActivity;

/**
 * Opens the question bank's pages of the user's record, wrong questions and collection. The record
 * and collection pages live outside these sources: PageActivity stands for them.
 */
public class QuestionNavigator {

    public static void openRecord(Context context) {
        context.startActivity(PageActivity.intent(context, "question_record"));
    }

    public static void openWrongBook(Context context) {
        open(context, "com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity");
    }

    public static void openCollection(Context context) {
        context.startActivity(PageActivity.intent(context, "question_collection"));
    }

    private static void open(Context context, String activity) {
        context.startActivity(new Intent().setClassName(context, activity));
    }
}
