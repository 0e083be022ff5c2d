/*
 * Starts the app from its launcher intent under Robolectric with native graphics, prints the
 * visible texts of the first screen and of any dialog it shows, and renders the window to a 1080
 * by 1920 PNG. The class comes from the intent's component name, so the test follows whatever the
 * manifest declares.
 */
package sabe.developer.waladbint

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app the way Android does, under Robolectric: the manifest's launcher activity, with
 * App created. Prints the texts of the first screen and of the dialog it opens, and draws the home
 * screen to target/home-screen.png. Run: mvn test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("== ${app.javaClass.simpleName} started ${launcher.simpleName}")
        println("== Screen")
        printTexts(activity.window.decorView)
        // The latest dialog may be null or already dismissed; only one still showing is printed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog")
            printTexts(it.window!!.decorView)
        }

        val root = activity.window.decorView
        // Both dimensions are measured EXACTLY and the bitmap has the same size, so the whole
        // window is laid out and drawn into it pixel for pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Home screen drawn to ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // along with its children.
        if (!view.isShown) return
        if (view is TextView) {
            // An empty EditText prints its hint in brackets, e.g. [Name]; with no hint it prints
            // [], which is not blank and so still appears.
            val text = if (view is EditText && view.text.isEmpty()) "[${view.hint ?: ""}]" else view.text
            if (text.isNotBlank()) println("  ${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
