package com.evdanix.ssx.lib_common.ssx;

public class SsxConstants {
    /** Where a consult request comes from. */
    public static final String CONSULT_SOURCE = "ssx_consult";
    public static final String SOURCE_VIDEO = "ssx_video";
    public static final String SOURCE_DEFAULT = "ssx_default";
    /** The consult type of the user centre's consult. */
    public static final String CONSULT_TYPE = "ssx_user";
}
