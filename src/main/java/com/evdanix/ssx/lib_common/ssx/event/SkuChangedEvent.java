/*
 * Carries the newly picked SKU to subscribers. The BigMainBean reference is stored as given and
 * returned unchanged.
 */
package com.evdanix.ssx.lib_common.ssx.event;

import com.evdanix.ssx.lib_common.ssx.bean.BigMainBean;

/** The user picked another SKU. */
public class SkuChangedEvent {
    private final BigMainBean sku;

    public SkuChangedEvent(BigMainBean sku) {
        this.sku = sku;
    }

    public BigMainBean getSku() {
        return sku;
    }
}
