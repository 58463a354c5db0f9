package com.norvomex.landlord.ui.my

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvomex.test.Host
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Lays the activity's window out at a phone's size, so that lists bind their rows. */
fun Activity.layOut(): View = window.decorView.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** The texts the user sees under this view, in layout order. */
fun View.texts(): List<String> = when {
    // A hidden view hides its whole subtree, even children marked visible.
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the text, as a finger would: the nearest clickable view holding it takes the tap. */
fun View.tap(text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Depth first in child order; the first match wins when a text appears twice.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    var target = find(this) ?: throw AssertionError("no \"$text\" in ${texts()}")
    // Walks up to the first clickable ancestor. If none up to the root is clickable, the cast of a
    // parent that is not a View throws.
    while (!target.isClickable) target = target.parent as View
    target.performClick()
}

/** Waits until the activity shows the text. */
fun Host.sees(activity: Activity, text: String) = try {
    await { activity.layOut().texts().contains(text) }
} catch (e: AssertionError) {
    // Rethrown with what is on screen, so a failed wait shows the texts it saw.
    throw AssertionError("no \"$text\" in ${activity.layOut().texts()}")
}

/** Starts the activity that the app asked for last, with the Intent it sent. */
fun <T : Activity> Host.started(type: Class<T>): T {
    val intent = shadowOf(app).nextStartedActivity
    // Checked before building, so a wrong target fails with both class names rather than starting
    // the wrong screen.
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Runs the main looper until every request the app sent has had its answer delivered. */
fun Host.settle() {
    val calls = com.androidnetworking.internal.InternalNetworking.getClient().dispatcher()
    // The networking client's dispatcher counts running and queued calls; both at zero means every
    // request has come back.
    await { calls.runningCallsCount() + calls.queuedCallsCount() == 0 }
    // The answers are handed to the main thread, so it is idled to run them.
    shadowOf(android.os.Looper.getMainLooper()).idle()
}
