package com.android.duia.courses.model

/** Answers of CoursesApi calls whose content no screen here reads. */
class BannerBean

class GoodsDetail

class PayResultBean

class ClassResultInfo
