package com.evdanix.ai_class.ui.home.presenter

import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean
import com.evdanix.tool_core.net.BaseModel
import com.evdanix.tool_core.net.MVPModelCallbacks

/** Loads the user's past system classes: expired classes (type 6) that are not topic courses. */
class ClassListPresenter(
    private val showLoading: () -> Unit,
    private val hideLoading: () -> Unit,
    private val showClassList: (List<ClassListBean>?) -> Unit
) {
    fun loadData() {
        showLoading()
        AiClassFrameHelper.getClassListByNet(object : MVPModelCallbacks<Any> {
            override fun onSuccess(result: Any?) {
                hideLoading()
                showClassList(AiClassFrameHelper.getClassList()?.filter { it.type == 6 && it.courseType != 1 })
            }

            override fun onException(model: BaseModel<*>?) {
                hideLoading()
                showClassList(null)
            }

            override fun onError(throwable: Throwable?) {
                hideLoading()
                showClassList(null)
            }
        })
    }
}
