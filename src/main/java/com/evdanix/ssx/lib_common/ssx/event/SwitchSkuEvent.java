/*
 * An event with no fields, so receiving it is the whole message.
 */
package com.evdanix.ssx.lib_common.ssx.event;

public class SwitchSkuEvent {
}
