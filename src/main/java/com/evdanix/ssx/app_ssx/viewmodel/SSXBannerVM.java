package com.evdanix.ssx.app_ssx.viewmodel;

import androidx.lifecycle.ViewModel;

/** The user centre's banner model; the poster banner loads its own posters. */
public class SSXBannerVM extends ViewModel {
}
