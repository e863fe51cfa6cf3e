/*
 * Binds the home list's poster banner card by asking its PosterBannerView to load posters with the
 * arguments "0" and BANNER_POSITION.
 */
package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import com.evdanix.posters.ui.PosterBannerView;
import com.evdanix.ssx.app_ssx.R;

/** The poster banner card. */
public class BannerHolder extends AbsHolder {

    /** The poster position of the home's banner. */
    public static final int BANNER_POSITION = 0;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    /**
     * The row's data is ignored, so every bind, including a rebind of the same row, calls
     * loadPosters again.
     */
    @Override
    public void bind(Context context, Object data) {
        ((PosterBannerView) itemView.findViewById(R.id.ssx_home_poster_banner)).loadPosters("0", BANNER_POSITION);
    }
}
