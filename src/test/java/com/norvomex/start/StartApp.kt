package com.norvomex.start

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norvomex.test.Host
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app's start (README): boots the app from its manifest launcher with the stand-in server
 * running and the server domain set to it, follows each activity it starts and prints what each
 * screen shows. `-Dsteps=FILE` walks a job, one step a line:
 *   click <view id or text> | type <view id> <text> | back | wait <ms>
 *   account <phone> <password> [house name]   (a registered beta-tester account the server
 *   holds; with a house name, a host with that house online)
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @get:Rule
    val host = Host()

    private val screens = ArrayList<ActivityController<out Activity>>()
    private var lastToast: String? = null

    private val current: Activity get() = screens.last().get()

    @Test
    fun start() {
        // The user allows what the app asks for, as on a device after the first prompt.
        val requested = host.app.packageManager.getPackageInfo(host.app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // orEmpty covers a manifest that requests no permissions, where the array is null.
        shadowOf(host.app).grantPermissions(*requested.orEmpty())
        val launcher = host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!
        open(launcher)
        settle()
        show("start")
        // An unset or empty property runs only the start screen.
        System.getProperty("steps")?.takeIf { it.isNotEmpty() }?.let { File(it).readLines() }?.forEach { line ->
            val step = line.trim()
            if (step.isEmpty() || step.startsWith("#")) return@forEach
            act(step)
            show(step)
        }
    }

    private fun act(step: String) {
        // At most three words, so a typed text or a house name keeps its spaces. click takes all
        // of the rest.
        val words = step.split(Regex("\\s+"), 3)
        when (words[0]) {
            "click" -> find(step.substringAfter(' ').trim())?.let { tap(it) } ?: println("  (no view \"${words[1]}\")")
            "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" }) ?: println("  (no input \"${words[1]}\")")
            "back" -> current.onBackPressed()
            "wait" -> Thread.sleep(words[1].toLong())
            "account" -> account(words[1], words.getOrElse(2) { "" }.split(Regex("\\s+"), 2))
            else -> println("  (unknown step)")
        }
        settle()
    }

    /** A beta tester with this password; with a house name, also a host with that house online. */
    private fun account(phone: String, rest: List<String>) {
        val state = host.server.state
        val user = state.addUser(phone = phone, password = rest[0]).apply { betaTester = true }
        // publishStatus 3 with available 1 is what the profile test uses for a house that lists as
        // online.
        rest.getOrNull(1)?.let { name -> state.houses.add(state, user, name) { publishStatus = 3; available = 1 }; user.isHost = true }
    }

    /** Lets answers arrive, then follows activities started or finished meanwhile. */
    private fun settle() {
        // A fixed 1.5 s of looper runs at 50 ms gaps, since a free-form step has no condition to
        // wait on.
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            host.await { true }
            Thread.sleep(50)
        }
        // Every start recorded during the step is opened in order, each pausing the one below.
        while (true) {
            val next = shadowOf(host.app).nextStartedActivity ?: break
            open(next)
        }
        // Finished screens are popped, never the last one, and the one beneath is resumed.
        while (screens.size > 1 && current.isFinishing) {
            screens.removeAt(screens.size - 1).pause().stop().destroy()
            screens.last().resume()
        }
    }

    private fun open(intent: Intent) {
        val name = intent.component?.className ?: host.app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        // Intents that resolve outside the app, such as a share or the album, are printed, not
        // opened.
        if (name == null || !name.startsWith("com.norvomex")) return println("\n  (starts outside the app: $intent)")
        val type = Class.forName(name).asSubclass(Activity::class.java)
        screens.lastOrNull()?.pause()
        screens += Robolectric.buildActivity(type, intent).setup()
        host.await { true }
    }

    private fun find(key: String): View? {
        val roots = listOf<View>(current.findViewById(android.R.id.content)) + dialogs().map { it.second }
        // getIdentifier returns 0 for an unknown name. The key then matches a shown TextView's
        // exact text.
        val id = current.resources.getIdentifier(key, "id", current.packageName)
        return roots.firstNotNullOfOrNull { root ->
            (if (id != 0) root.findViewById<View>(id) else null)
                    ?: views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == key }
        }
    }

    /** As a finger does: the nearest clickable view holding the found one takes the tap. */
    private fun tap(found: View) {
        var view = found
        // If no ancestor is clickable, the walk ends at the root and the root is clicked.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    private fun dialogs(): List<Pair<String, View>> {
        val found = ArrayList<Pair<String, View>>()
        (current as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { f ->
            if (f is DialogFragment && f.dialog?.isShowing == true) f.view?.let { found += f.javaClass.simpleName to it }
        }
        // Only the latest AlertDialog is seen, and only while it is showing.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { found += "AlertDialog" to it.window!!.decorView }
        return found
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun describe(root: View, indent: String) {
        views(root).filter { it.isShown && it.id != View.NO_ID }.forEach { v ->
            val name = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { return@forEach }
            // An empty text prints its hint in brackets. With neither, only the name prints.
            val text = (v as? TextView)?.let { if (it.text.isNullOrEmpty()) it.hint?.let { h -> "[$h]" } else it.text }
            println("$indent$name${if (text != null) ": $text" else ""}")
        }
    }

    private fun show(step: String) {
        println("\n> $step")
        println("== ${current.javaClass.simpleName}")
        describe(current.findViewById(android.R.id.content), "  ")
        dialogs().forEach { (name, view) -> println("  -- $name"); describe(view, "    ") }
        // A toast prints once. It is printed again only after a different one has been printed.
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { println("  toast: $it"); lastToast = it }
    }
}
