/*
 * Robolectric tests for the feedback paths of TaggedCallback: b gets a picked uri, d gets a view,
 * and c acts as a shake. SizeProvider reports each uri's size, so b can be checked against a
 * 1000-byte attachment limit. The shake test sets one precondition at a time before the form may
 * appear.
 */
package app.callbacks

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.*
import io.sentry.*
import io.sentry.android.core.*
import java.lang.ref.WeakReference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

// Answers the size in a uri's last segment; "none" has no row, "fail" throws.
class SizeProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.SIZE)).apply {
            // "1000" gives one row of size 1000, "none" gives an empty cursor, and "fail" throws
            // an IllegalStateException from error(), so the caller meets three different outcomes.
            when (val size = uri.lastPathSegment!!) {
                "none" -> {}
                "fail" -> error(size)
                else -> addRow(arrayOf(size.toLong()))
            }
        }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, v: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest {
    @Test fun screenshotIsKeptWithinSizeLimit() {
        Robolectric.buildContentProvider(SizeProvider::class.java).create("sizes")
        val context = RuntimeEnvironment.getApplication()
        val logger = RecordingLogger()
        val options = SentryOptions().apply { maxAttachmentSize = 1000; this.logger = logger }
        val dialog = C0_2(context, options)
        val button = Button(context)
        val callback = TaggedCallback(0, f_2(dialog, options, button))

        callback.b(null)
        assertNull(dialog.u)
        val small = Uri.parse("content://sizes/1000")
        // 1000 equals maxAttachmentSize, so the limit is inclusive: the uri is kept and the button
        // shows options.u.
        callback.b(small)
        assertSame(small, dialog.u)
        assertEquals(options.u, button.text)

        button.text = "before"
        // 1001 is one byte over the limit: the earlier uri and the button text stay, and a toast
        // shows options.v.
        callback.b(Uri.parse("content://sizes/1001"))
        assertSame(small, dialog.u)
        assertEquals("before", button.text)
        assertEquals(options.v, ShadowToast.getTextOfLatestToast())

        // An unknown size, from an empty cursor or a throwing query, still keeps the uri and logs
        // one WARNING; these are the only log entries expected.
        for (unknown in listOf("none", "fail")) {
            val uri = Uri.parse("content://sizes/$unknown")
            callback.b(uri)
            assertSame(uri, dialog.u)
        }
        assertEquals(listOf(SentryLevel.WARNING, SentryLevel.WARNING), logger.levels)
    }

    @Test fun viewMatchesGivenTypes() {
        val view = Button(RuntimeEnvironment.getApplication())
        // Button extends TextView, so the second class matches; an empty array matches nothing.
        assertTrue(TaggedCallback(0, arrayOf(ImageView::class.java, TextView::class.java)).d(view))
        assertFalse(TaggedCallback(0, arrayOf<Class<*>>(ImageView::class.java)).d(view))
        assertFalse(TaggedCallback(0, arrayOf<Class<*>>()).d(view))
    }

    @Test fun shakeShowsFeedbackFormOnlyWhenAllowed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val integration = FeedbackShakeIntegration()
        val callback = TaggedCallback(0, integration)
        callback.c()
        integration.q = WeakReference(activity)
        callback.c()
        integration.o = SentryOptions()
        callback.c()
        integration.p = true
        // H_2.q is a shared singleton, so it is reset right after the blocked call to keep later
        // calls and tests unaffected.
        H_2.q.p = true
        callback.c()
        H_2.q.p = null
        assertNull(integration.r)

        callback.c()
        val shown = integration.r!!
        assertTrue(integration.a(activity))
        // A second shake while the form is showing keeps the same dialog instead of creating a new
        // one.
        callback.c()
        assertSame(shown, integration.r)
    }
}
