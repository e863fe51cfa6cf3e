package com.evdanix.three_in_one.net;

import com.evdanix.tool_core.net.BaseModel;

import io.reactivex.Observable;
import retrofit2.http.GET;

/** The unify API: how many people prepare for the exam and made a study plan. */
public interface UnifyApi {

    @GET("user/personNum")
    Observable<BaseModel<PersonNum>> getPersonNum();

    class PersonNum {
        public Integer prepareForExamNum;
        public Integer developStudyPlanNum;
    }
}
