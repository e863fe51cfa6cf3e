package com.evdanix.qbank_transfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Question-bank switches given by the server, kept in the "qbank-setting" SharedPreferences store
 * where the server configuration is written.
 */
public class QbankServerConfig {

    public static final String PREFS_NAME = "qbank-setting";
    public static final String KEY_SHOW_EXPORT_PDF = "qbank_server_show_export_pdf";

    private static final QbankServerConfig INSTANCE = new QbankServerConfig();

    private SharedPreferences preferences;

    public static synchronized QbankServerConfig getInstance(Context context) {
        INSTANCE.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return INSTANCE;
    }

    /** Whether wrong questions may be exported as PDF; off unless the server turned it on. */
    public boolean isShowExportPdf() {
        return preferences.getBoolean(KEY_SHOW_EXPORT_PDF, false);
    }
}
