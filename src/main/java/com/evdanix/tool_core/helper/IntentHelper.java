/*
 * Builds an intent by route through RouterHelper, which throws on unknown routes.
 */
package com.evdanix.tool_core.helper;

import android.content.Intent;
import android.os.Bundle;

public class IntentHelper {
    public static Intent getIntent(int route, Bundle extras) {
        return RouterHelper.createIntent(route, extras);
    }
}
