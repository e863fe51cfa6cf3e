package com.evdanix.ai_class.ui_new.course_home.model

import com.evdanix.ai_class.api.AiClassApi
import com.evdanix.ai_class.entity.ClassShortInfo
import com.evdanix.ai_class.entity.ExtensionEntranceBean
import com.evdanix.ai_class.ui_new.course_home.contract.CourseHomeContract
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.BaseObserver
import com.evdanix.tool_core.net.MVPModelCallbacks
import com.evdanix.tool_core.net.RxSchedulers
import com.evdanix.tool_core.net.ServiceGenerator
import io.reactivex.Observable

class CourseHomeModelImpl : CourseHomeContract.IModel {

    override fun getClassShortInfo(userId: Int, studentId: Int, classStudentId: Int, callbacks: MVPModelCallbacks<ClassShortInfo?>) =
        request(ServiceGenerator.getService(AiClassApi::class.java).getClassShortInfo(userId, studentId, classStudentId), callbacks)

    override fun getExtensionEntrance(userId: Int, classStudentId: Int, callbacks: MVPModelCallbacks<ExtensionEntranceBean?>) =
        request(ServiceGenerator.getService(AiClassApi::class.java).getExtensionEntrance(userId, classStudentId), callbacks)

    private fun <T> request(observable: Observable<BaseModel<T>>, callbacks: MVPModelCallbacks<T?>) {
        observable.compose(RxSchedulers.compose()).subscribe(object : BaseObserver<T>() {
            override fun onSuccess(data: T) = callbacks.onSuccess(data)
            override fun onException(model: BaseModel<*>?) = callbacks.onException(model)
            override fun onError(e: Throwable) = callbacks.onError(e)
        })
    }
}
