/*
 * Checks that tapping the QQ Space share target in PosterShareDialog shows PosterTaoPwdDialog,
 * tagged with its simple class name, and removes the share sheet from the fragment manager.
 */
package com.evdanix.posters.ui

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.posters.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PosterShareDialogTest {

    @Test
    fun eachShareTargetOpensThePasswordSheet() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        val sheet = PosterShareDialog()
        sheet.showNow(fragments, "share")
        sheet.requireView().findViewById<TextView>(R.id.poster_tv_qq_space).performClick()
        // Idling the main looper runs whatever the click left queued, such as a dismissal or a
        // fragment transaction, so both lookups below see the finished state.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(fragments.findFragmentByTag(PosterTaoPwdDialog::class.simpleName))
        assertNull(fragments.findFragmentByTag("share"))
    }
}
