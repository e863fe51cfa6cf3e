package com.evdanix.ssx.lib_common.ssx.event;

/** Asks the user centre to update its unlock banner. */
public class UserCenterRefreshEvent {
}
