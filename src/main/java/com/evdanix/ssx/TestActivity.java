/*
 * Opens the main layout with a TestPresenter and subscribes two consumers that log each emitted
 * integer and each error message under the tag "tag". A tap on tv_01 then calls start and add(9),
 * and queues remove(9) for three seconds later.
 */
package com.evdanix.ssx;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.ssx.lib_common.utils.LogUtils;
import com.onesoft.app.Tiiku.Duia.CMASSX.R;

import io.reactivex.functions.Consumer;

public class TestActivity extends AppCompatActivity {

    TestPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        presenter = new TestPresenter();

        // Subscribing here, before the click listener exists, puts both logging consumers in place
        // before any start, add or remove call can run.
        presenter.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                LogUtils.log("tag", "accept" + integer.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.log("tag", "throwable" + throwable.getMessage());
            }
        });

        findViewById(R.id.tv_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
                presenter.add(9);

                // Each tap posts its own delayed remove(9) on the tapped view, so three quick taps
                // queue three separate removals.
                findViewById(R.id.tv_01).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.remove(9);
                    }
                },3000);
            }
        });
    }
}
