package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import com.evdanix.qbank_transfer.QbankTransferHelper;

/** The question bank card: a tap opens the question bank's home. */
public class QbankHolder extends TitleHolder {

    public QbankHolder(View itemView) {
        super(itemView);
    }

    @Override
    void open(Context context) {
        QbankTransferHelper.toHomePage();
    }
}
