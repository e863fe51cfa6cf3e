/*
 * Shows PosterNoticeFragmentDialog inside an AppCompatActivity and checks when a notice counts as
 * seen: its id joins the in-memory NoticeIdStore list and is saved as text such as "[12]" under
 * the preference key that storedIds reads. server answers the report path so that a tap's report
 * can be read back. tearDown shuts the server and clears the store's list so that ids do not carry
 * between tests.
 */
package com.evdanix.posters.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evdanix.library.utils.SharedPreferencesUtils
import com.evdanix.posters.PosterTestServer
import com.evdanix.posters.PosterTestServer.Companion.REPORT
import com.evdanix.posters.PosterTestServer.Companion.answer
import com.evdanix.posters.R
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.notice.NoticeIdStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PosterNoticeFragmentDialogTest {
    /**
     * A field initializer, so the server is started and the base URL is set before the activity is
     * built.
     */
    private val server = PosterTestServer(mapOf(REPORT to answer("null")))
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() {
        server.shutdown()
        NoticeIdStore.getNoticeIds().clear()
    }

    private fun storedIds() = activity.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE)
        .getString("duia_poster_notice", null)

    @Test
    fun tappingTheNoticeReportsOpensItAndRemembersIt() {
        val dialog = PosterNoticeFragmentDialog.newInstance(PosterBean(id = 12, type = 2, content = "https://page.example/n"))
        dialog.showNow(activity.supportFragmentManager, "notice")
        // Tapping the image of a type 2 notice reports a click and opens PosterWebActivity.
        dialog.requireView().findViewById<ImageView>(R.id.iv_notice_ad).performClick()

        assertEquals("click", server.request(REPORT)!!.requestUrl!!.queryParameter("action"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PosterWebActivity::class.java.name, started.component!!.className)
        // The seen id is recorded by posted work, so the looper is idled before the store is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(12), NoticeIdStore.getNoticeIds())
        assertEquals("[12]", storedIds())
    }

    @Test
    fun noticeWithItsBitmapShowsItAndCloseRemembersIt() {
        val bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)
        val dialog = PosterNoticeFragmentDialog.newInstanceWithBitmap(bitmap, PosterBean(id = 13, type = 1))
        dialog.showNow(activity.supportFragmentManager, "notice")
        // assertSame shows that the dialog displays the very bitmap it was given.
        assertSame(bitmap, (dialog.requireView().findViewById<ImageView>(R.id.iv_notice_ad).drawable as BitmapDrawable).bitmap)

        dialog.requireView().findViewById<ImageView>(R.id.iv_close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Closing the dialog also records the notice as seen.
        assertEquals("[13]", storedIds())
    }

    @Test
    fun aRotationDoesNotCountTheNoticeAsSeen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        PosterNoticeFragmentDialog.newInstance(PosterBean(id = 14, type = 1)).showNow(controller.get().supportFragmentManager, "notice")
        // recreate destroys and rebuilds the activity; the dismissal caused by that rotation must
        // not record id 14.
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf<Int>(), NoticeIdStore.getNoticeIds())
        // The restored dialog is found again by its tag, and closing it is what finally records
        // the id.
        val shown = controller.get().supportFragmentManager.findFragmentByTag("notice") as PosterNoticeFragmentDialog
        shown.requireView().findViewById<ImageView>(R.id.iv_close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("[14]", storedIds())
    }
}
