package com.evdanix.duiaapp.utils;

import com.evdanix.ssx.app_ssx.router.LiveCourseRouter;
import com.evdanix.three_in_one.model.PublicClassBean;
import com.evdanix.tool_core.callback.LivingCallback;
import com.evdanix.tool_core.helper.ApplicationHelper;

/** Opens an open course's live room by its id; a short video's commodity (type 5) reaches it by reflection. */
public class SSXPosterManager {

    public void handleOpenCourseLiving(long openCourseId, LivingCallback callback) {
        PublicClassBean course = new PublicClassBean();
        course.setId(openCourseId);
        LiveCourseRouter.openLive(ApplicationHelper.getContext(), course);
    }
}
