package com.evdanix.module_frame.ai_class

import androidx.appcompat.app.AppCompatActivity

/**
 * The class's own screen, opened by [AiClassFrameHelper.jumpAiClassActivity] with the class in the
 * extra "classBean".
 */
class AiClassActivity : AppCompatActivity()
