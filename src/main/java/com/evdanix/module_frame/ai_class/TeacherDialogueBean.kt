package com.evdanix.module_frame.ai_class

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One teacher dialogue of a class: its replay, its courseware (pptUrl) and their download states
 * (downState for the video, statePdf for the courseware). toString lists every field, so a changed
 * bean reads differently.
 */
class TeacherDialogueBean : Parcelable, Serializable {
    var id = 0
    var name: String = ""
    var pptUrl: String = ""
    var downState = 0
    var statePdf = 0
    var skuId = 0
    var classId = 0
    var className: String = ""
    var orderNum = 0

    override fun toString() =
        "TeacherDialogueBean(id=$id, name=$name, pptUrl=$pptUrl, downState=$downState, statePdf=$statePdf, skuId=$skuId, classId=$classId, className=$className, orderNum=$orderNum)"

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TeacherDialogueBean> {
        override fun createFromParcel(source: Parcel) = source.readSerializable() as TeacherDialogueBean

        override fun newArray(size: Int) = arrayOfNulls<TeacherDialogueBean>(size)
    }
}
