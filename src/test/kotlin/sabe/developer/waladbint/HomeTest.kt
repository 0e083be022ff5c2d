/*
 * Robolectric tests of the home screen. They cover the first-run language choice and its effect on
 * the rebuilt page, the settings dialog with its stored values and range check, and the
 * previous-game dialog fed from stored strings. They also cover share, rate and the leave
 * confirmation. Stored values are checked through MyPreferences.
 */
package sabe.developer.waladbint

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    @Test
    fun firstStartAsksForTheLanguageThenStoresAndAppliesIt() {
        val first = Robolectric.buildActivity(PageMain::class.java).setup()
        val lang = dialog()
        assertTrue(lang.isShowing)

        // Picking French writes "fr" under "lang" and restarts the home page. The new instance,
        // taken as the next started activity, must carry the French texts.
        lang.click(R.id.btn_fr)

        assertEquals("fr", MyPreferences(app).getString("lang", ""))
        val again = next<PageMain>(first).get()
        assertEquals(app.getString(R.string.main_t1_fr), again.text(R.id.t1))
        assertEquals(app.getString(R.string.main_share_btn_fr), again.text(R.id.share_btn))
    }

    @Test
    fun changingTheLanguageRebuildsTheHomeScreenInIt() {
        val home = home("en")
        home.get().click(R.id.btn_lang)
        dialog().click(R.id.btn_ar)

        val arabic = next<PageMain>(home).get()
        assertEquals(app.getString(R.string.main_t4_ar), arabic.text(R.id.t4))
        // Arabic also turns the main layout right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.findViewById<LinearLayout>(R.id.l1).layoutDirection)
    }

    @Test
    fun settingsAreSavedAndAnOutOfRangeOrEmptyTimeIsRefused() {
        val home = home().get()
        home.click(R.id.btn_config)
        var config = dialog()
        // Times are typed in seconds and stored in milliseconds: 120 becomes 120000 and 45 becomes
        // 45000.
        config.findViewById<EditText>(R.id.et_time_game).setText("120")
        config.findViewById<EditText>(R.id.et_time_correction).setText("45")
        // The third finish-rule button stores rule 3.
        config.findViewById<RadioButton>(R.id.rb_finish_3).isChecked = true
        config.click(R.id.btn_config_save)

        assertFalse(config.isShowing)
        val preferences = MyPreferences(app)
        assertEquals(120000, preferences.getInt("timeMaxGame", 0))
        assertEquals(45000, preferences.getInt("timeMaxCorrection", 0))
        assertEquals(3, preferences.getInt("ruleFinishGame", 0))

        home.click(R.id.btn_config)
        config = dialog()
        // When reopened, the dialog shows the stored 120000 back in seconds.
        assertEquals("120", config.findViewById<EditText>(R.id.et_time_game).text.toString())
        // 301 is past the upper bound of 300, and an empty field has no number. Either way the
        // dialog stays open and the stored 45000 is kept.
        for (wrong in listOf("301", "")) {
            config.findViewById<EditText>(R.id.et_time_correction).setText(wrong)
            config.click(R.id.btn_config_save)
            assertTrue(config.isShowing)
            assertEquals("The maximum round duration must be between 10 and 300 seconds", config.text(R.id.tv_msg))
            assertEquals(45000, preferences.getInt("timeMaxCorrection", 0))
        }
    }

    @Test
    fun thePreviousGameDialogShowsTheStoredGame() {
        val preferences = MyPreferences(app)
        // The stored values are ';'-separated, and the dialog puts each piece on its own line. So
        // "b;t" shows as "b\nt", and the trailing ';' of the ranking keys leaves a trailing
        // newline.
        preferences.putString("prABC", "b;t")
        preferences.putString("prABCNote", "6;4")
        preferences.putString("prRankingNumber", "1;2;")
        preferences.putString("prRankingName", "Sara;Expert;")
        preferences.putString("prRankingNote", "10;7;")

        home().get().click(R.id.btn_previous)

        val previous = dialog()
        assertEquals("b\nt", previous.text(R.id.tv_ABC))
        assertEquals("6\n4", previous.text(R.id.tv_ABCNote))
        assertEquals("Sara\nExpert\n", previous.text(R.id.tv_rankingName))
        assertEquals("1\n2\n", previous.text(R.id.tv_rankingNumber))
        assertEquals("10\n7\n", previous.text(R.id.tv_rankingNote))
    }

    @Test
    fun shareOpensAChooserAndRateToastsWhenNoStoreAnswers() {
        val home = home().get()
        home.click(R.id.share_btn)

        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text must end with the app's own package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=sabe.developer.waladbint"))

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves. The rate button therefore finds no market app and must fall
        // back to its toast.
        shadowOf(app).checkActivities(true)
        home.click(R.id.rate_btn)
        assertEquals("Impossible to find an application for the market", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnTheHomeScreenAsksBeforeLeaving() {
        val home = home().get()
        home.onBackPressed()
        val out = dialog()
        assertEquals(app.getString(R.string.d21_en), out.text(R.id.tv_message))
        // Back alone only opens the dialog; the page finishes only after yes.
        assertFalse(home.isFinishing)

        out.click(R.id.btn_yes)
        assertTrue(home.isFinishing)
    }
}
