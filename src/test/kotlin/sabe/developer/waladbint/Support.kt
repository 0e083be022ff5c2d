/*
 * Gives every test class the Robolectric runner and a shared setup. Before each test it writes
 * App's process-wide fields back to fixed values, since they outlive a single test. Helpers then
 * move the main looper's clock, open the home screen, follow the intent one screen starts to the
 * screen it names, and click or read views by id.
 */
package sabe.developer.waladbint

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.DocumentSnapshot
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Shared by the tests: App's process-wide state back to its start values, the main looper's clock,
 * and the hand-over from one screen to the next the way Android does it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * A getter, so each access returns the Application of the test now running.
     */
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetApp() {
        // App's fields keep their values across tests, so a room code, role or ad flag left by one
        // test would otherwise be seen by the next.
        App.lang = "en"; App.usedABC = ""; App.currentABC = ""; App.code = ""; App.id = ""
        App.userNumber = 0; App.master = false; App.usedABCNumber = 0; App.isInPage = false
        App.userName = ""; App.nameMachine = ""; App.levelMachine = 0
        App.timeGamer = 90000; App.timeCorrection = 60000; App.ruleFinishGame = 1
        App.timeGamer_joint = 90000; App.timeCorrection_joint = 30000; App.ruleFinishGame_joint = 1
        App.scoreUser = 0; App.scoreCurrent = 0; App.scoreMUser = 0; App.scoreMCurrent = 0
        App.enableAdsInt = false; App.enableAdsNat = false; App.mInterstitialAd = null
        App.rootCollection = "rooms"; App.rootDocument = "games"
    }

    /** Runs the main looper for that long: posted results, listeners and timers. */
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The home screen with a language already chosen. */
    fun home(lang: String = "en"): ActivityController<PageMain> {
        // The language is stored before the activity is built, so it is already there at the
        // screen's first lifecycle call.
        MyPreferences(app).putString("lang", lang)
        return Robolectric.buildActivity(PageMain::class.java).setup()
    }

    /**
     * Opens the screen that [from] started, as Android does: [from] pauses, the new one starts,
     * then [from] stops.
     */
    inline fun <reified T : Activity> next(from: ActivityController<out Activity>): ActivityController<T> {
        // Robolectric hands out each started intent once, so calling next twice for one start sees
        // the following intent, not the same one.
        val intent = shadowOf(from.get()).nextStartedActivity
        check(intent.component?.className == T::class.java.name) { "started ${intent.component}" }
        // The old screen pauses, the new one is created, started and resumed, and only then does
        // the old one stop, as in a real hand-over.
        from.pause()
        val to = Robolectric.buildActivity(T::class.java, intent).setup()
        from.stop()
        return to
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A document of the current room, or group/info for "info", as the store holds it now. */
    fun room(name: String): DocumentSnapshot = refDoc(name).get().result
}
