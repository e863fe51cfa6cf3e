/*
 * Parcelable by writing the whole bean into the parcel as one Serializable and reading it back.
 * Every field, the TeacherInfo list included, crosses an Intent without any per-field code. Any
 * field type added later must therefore be Serializable, or parceling fails at runtime.
 */
package com.evdanix.module_frame.ai_class

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One class of the user, as the class list API gives it. Times are epoch milliseconds; type 1 is
 * running, 2 finished, 6 expired; courseType 1 marks a topic course.
 */
class ClassListBean : Parcelable, Serializable {
    var classId = 0
    var classStudentId = 0
    var classScheduleId = 0
    var orderId = 0
    var classNo: String? = null
    var classStartTime = 0L
    var classStopTime = 0L
    var classStudentStopTime = 0L
    var todayCourseId = 0
    var classChat = 0
    var redpackNotice = 0
    var hasService = 0
    var classTypeId = 0
    var classTypeTitle: String? = null
    var skuId = 0
    var courseType = 0
    var type = 0
    var process = 0
    var hasAllCourseStatus = 0
    var teacherInfo: List<TeacherInfo> = emptyList()
    var isHasTodayCourse = false
    var todayCourseStatus = 0
    var todayCourseName: String = ""
    var todayCourseStartTime = 0L
    var todayCourseEndTime = 0L
    var isHasNextCourseStartTime = false
    var nextCourseName: String = ""
    var nextCourseStartTime = 0L
    var nextCourseEndTime = 0L

    /**
     * Must stay Serializable, because parceling serializes the whole bean, this list included.
     */
    class TeacherInfo : Serializable {
        var teacherName: String? = null
        var teacherPicUrl: String? = null
    }

    /**
     * flags is ignored; the whole object graph goes through Java serialization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Android finds it as the static CREATOR field when unparceling;
     * createFromParcel casts the deserialized object back to the bean.
     */
    companion object CREATOR : Parcelable.Creator<ClassListBean> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as ClassListBean

        override fun newArray(size: Int) = arrayOfNulls<ClassListBean>(size)
    }
}
