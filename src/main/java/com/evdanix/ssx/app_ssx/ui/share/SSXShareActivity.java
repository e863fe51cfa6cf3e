/*
 * Shows the share background picture as the page's only content, built in code with no layout
 * file.
 */
package com.evdanix.ssx.app_ssx.ui.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.evdanix.ssx.app_ssx.R;

/** The recommend-a-friend page: shows the share picture. */
public class SSXShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageResource(R.mipmap.ssx_share_bg_img);
        // An image view set as the content view fills the whole window.
        setContentView(image);
    }
}
