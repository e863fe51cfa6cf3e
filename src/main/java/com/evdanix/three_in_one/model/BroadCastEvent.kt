/*
 * Declares string constants, each equal to its own name, that serve as a bundle key and event
 * names for the three-in-one home cards. They cover mini-program jumps, login, jumps when a card
 * has no data, taps on the top of the study-record and public-class cards, the new-user welfare
 * red dot and avatar clicks.
 */
package com.evdanix.three_in_one.model

/**
 * @Description:广播事件
 */
object BroadCastEvent {

  /**
   * Key for the extra that carries the event payload in a bundle.
   */
  const val THREE_IN_ONE_BUNDLE_NAME = "THREE_IN_ONE_BUNDLE_NAME"
  const val THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION="THREE_IN_ONE_JUMP_MINI_PROGRAM_ACTION"

  //学习记录没有数据时，左上角文案发生变化
  const val THREE_IN_ONE_LEFT_NO_DATA="THREE_IN_ONE_LEFT_NO_DATA"
  //点击“学习记录”卡片最上面，不同情况下的跳转
  const val THREE_IN_ONE_STUDY_RECORD_VIDEO="THREE_IN_ONE_STUDY_RECORD_VIDEO"
  /**
   * Pairs with the video constant above; the sender picks one of them depending on the record
   * type.
   */
  const val THREE_IN_ONE_STUDY_RECORD_QBANK="THREE_IN_ONE_STUDY_RECORD_QBANK"
  //点击“公开课”卡片最上面的跳转
  const val THREE_IN_ONE_PUBLIC_CLASS_JUMP="THREE_IN_ONE_PUBLIC_CLASS_JUMP"
  //三合一登录事件
  const val THREE_IN_ONE_LOGIN_ACTION="THREE_IN_ONE_LOGIN_ACTION"
  //暂无观看数据，视频卡片跳转
  const val THREE_IN_ONE_VIDEO_WATCH_DATA="THREE_IN_ONE_VIDEO_WATCH_DATA"
  //暂无练习数据，题库卡片跳转
  const val THREE_IN_ONE_VIDEO_QBANK_DATA="THREE_IN_ONE_VIDEO_QBANK_DATA"
  //暂无公开课数据，公开课卡片跳转
  const val THREE_IN_ONE_PUBLIC_CLASS_DATA="THREE_IN_ONE_PUBLIC_CLASS_DATA"
  //新用户定向福袋红点
  const val THREE_IN_ONE_NEW_USER_WELFARE="THREE_IN_ONE_NEW_USER_WELFARE"
  //头像点击叮咚说事件
  const val THREE_IN_ONE_ONCLICK_SAYS="THREE_IN_ONE_ONCLICK_SAYS"
  //公开课卡片点击分享功能弹窗后点击页面完成功能&更多内容推荐弹窗右上角关闭按钮
  const val THREE_IN_ONE_PUBLIC_CLASS_CARD="THREE_IN_ONE_PUBLIC_CLASS_CARD"
}
