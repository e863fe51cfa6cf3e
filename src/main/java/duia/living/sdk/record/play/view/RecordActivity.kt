package duia.living.sdk.record.play.view

import androidx.appcompat.app.AppCompatActivity

/** The recorded-class player. */
open class RecordActivity : AppCompatActivity()
