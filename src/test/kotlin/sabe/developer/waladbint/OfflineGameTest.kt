/*
 * Robolectric tests of a game against the machine. One test plays a full letter from home through
 * game, correction and result to the next letter, then starts a fresh game. Others cover a random
 * opponent, the machine's answers in each language, and how the correction's first-letter check
 * treats accents and hamza forms.
 */
package sabe.developer.waladbint

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class OfflineGameTest : AppTest() {

    /** The answer row of the player (0) or of the machine (1) under a category's label. */
    private fun row(page: PageOff2Correction, layout: Int, i: Int) =
        (page.findViewById<LinearLayout>(layout).getChildAt(i) as LinearLayout)

    /**
     * Returns the checked id of the row's radio group: 0 marks wrong and 2 marks correct, as the
     * assertions below read them.
     */
    private fun checked(row: LinearLayout) = (row.getChildAt(0) as RadioGroup).checkedRadioButtonId

    @Test
    fun aGameAgainstAPickedMachineRunsThroughCorrectionAndResultToTheNextLetter() {
        val home = home()
        home.get().click(R.id.btn_new_machine)
        // The second machine plays under the name "Medium".
        dialog().findViewById<View>(R.id.iv_machine2).performClick()
        idle(3)

        val game = next<PageOff1Game>(home)
        // The drawn letter is read from App so that the answer can be built to start with it.
        val letter = App.currentABC
        assertEquals("Medium", game.get().text(R.id.tv_he))
        game.get().findViewById<EditText>(R.id.et_name_boy).setText(letter + "lbert")
        game.get().click(R.id.btn_end)
        // Ending the game counts the letter as used, so one letter played gives 1.
        assertEquals(1, App.usedABCNumber)

        val correction = next<PageOff2Correction>(game)
        idle(2)
        val boy = row(correction.get(), R.id.layoutBoy, 0)
        assertEquals(letter + "lbert", (boy.getChildAt(1) as TextView).text.toString())
        // An answer starting with the letter is pre-marked correct.
        assertEquals(2, checked(boy))
        // Wrong for the girl's name that was left empty
        assertEquals(0, checked(row(correction.get(), R.id.layoutGirl, 0)))
        correction.get().click(R.id.btn_end)

        val result = next<PageOff3Result>(correction)
        // Turned before the correction shows: it is scored once
        result.recreate()
        idle(3)
        // One correct category out of nine gives 1 point for the letter and 1 in all.
        assertEquals("Total for letter $letter: 1", result.get().text(R.id.tv_currentScore))
        assertEquals("Total score: 1", result.get().text(R.id.tv_totalScore))
        assertTrue(result.get().text(R.id.tv_ranking_general2).contains("Medium"))
        // The player is ranked under the name at the head of the page
        assertTrue(result.get().text(R.id.tv_ranking_general2).contains("Me\n"))
        // Each stored ranking name ends with ';'.
        assertTrue(MyPreferences(app).getString("prRankingName", "")!!.contains("Me;"))
        assertEquals(View.VISIBLE, result.get().findViewById<View>(R.id.btn_new).visibility)
        assertEquals(letter, MyPreferences(app).getString("prABC", ""))
        assertEquals("1", MyPreferences(app).getString("prABCNote", ""))

        result.get().click(R.id.btn_new)
        val nextLetter = next<PageOff1Game>(result)
        // The next letter differs from the last one, and the game page shows it in upper case.
        assertNotEquals(letter, App.currentABC)
        assertEquals(App.currentABC.uppercase(), nextLetter.get().text(R.id.tv_currentABC2))

        // Home, then a new game that scores nothing: its total starts from its own points
        nextLetter.get().onBackPressed()
        // The confirm dialog is the shared App.alertConfirm, and its yes leads back home.
        App.alertConfirm.findViewById<View>(R.id.btn_yes).performClick()
        val home2 = next<PageMain>(nextLetter)
        home2.get().click(R.id.btn_new_machine)
        dialog().findViewById<View>(R.id.iv_machine3).performClick()
        idle(3)
        val game2 = next<PageOff1Game>(home2)
        // The game is ended with every field empty, so each category is pre-marked wrong.
        game2.get().click(R.id.btn_end)
        val correction2 = next<PageOff2Correction>(game2)
        idle(2)
        correction2.get().click(R.id.btn_end)
        val result2 = next<PageOff3Result>(correction2)
        idle(3)
        assertEquals("Total score: 0", result2.get().text(R.id.tv_totalScore))
    }

    @Test
    fun aRandomGameGetsANamedOpponent() {
        val home = home("fr")
        home.get().click(R.id.btn_random)
        assertEquals(app.getString(R.string.d12_fr), dialog().text(R.id.tv_message))
        idle(3)

        val game = next<PageOff1Game>(home).get()
        val opponent = game.text(R.id.tv_he)
        assertNotEquals("1", opponent)
        assertTrue(opponent.isNotEmpty())
        // The random opponent's level falls between 40 and 89.
        assertTrue(App.levelMachine in 40..89)
    }

    @Test
    fun theMachineAnswersWithWordsOfItsLanguageAndItsVegetableIsAVegetable() {
        // Each triple names a language, a letter and the index of the vegetable part. That index
        // points into the letter's ';'-separated entry, whose words are '-'-separated: 6 for
        // French and English, 9 for Arabic.
        for ((lang, letter, part) in listOf(Triple("fr", "p", 6), Triple("en", "b", 6), Triple("ar", "ب", 9), Triple("ar", "ت", 9))) {
            App.lang = lang
            App.currentABC = letter
            // Above 100, every draw beats the machine's level: it answers every category.
            App.levelMachine = 101
            val table = mapOf("fr" to App.dbABC_fr, "en" to App.dbABC_en, "ar" to App.dbABC_ar)[lang]!!
            val vegetables = table[letter]!!.split(";")[part].split("-")

            // Opening the correction page makes the machine fill its App.valM answers.
            Robolectric.buildActivity(PageOff2Correction::class.java).setup()
            idle(2)

            assertTrue("$lang: ${App.valMVegetable}", App.valMVegetable in vegetables)
            // The bare letter is not accepted as a vegetable.
            assertNotEquals(letter, App.valMVegetable)
            val answers = listOf(App.valMBoy, App.valMGirl, App.valMAnimal, App.valMFruit, App.valMInanimate, App.valMJob, App.valMCountries, App.valMCity)
            // The other eight answers must start with the letter, in either case.
            assertTrue("$lang: $answers", answers.all { it.startsWith(letter, ignoreCase = true) })
        }
    }

    @Test
    fun theFirstLetterCheckFoldsAccentsAndHamza() {
        // French answers starting with an accented e, in either case, count as e, while one
        // starting with z does not. The Arabic answers starting with other alef forms count as the
        // given letter. In the expected list, 2 means correct and 0 means wrong.
        val answers = listOf("e" to "élan", "e" to "Ètre", "e" to "zèbre", "أ" to "إبراهيم", "أ" to "ابتسام")
        val expected = listOf(2, 2, 0, 2, 2)
        for ((i, answer) in answers.withIndex()) {
            App.lang = if (answer.first == "e") "fr" else "ar"
            App.currentABC = answer.first
            App.valBoy = answer.second
            val page = Robolectric.buildActivity(PageOff2Correction::class.java).setup()
            idle(2)
            val boy = row(page.get(), R.id.layoutBoy, 0)
            // The answer is the failure message, so a failing case names its word.
            assertEquals(answer.second, expected[i], checked(boy))
            // The player's own row stays editable either way
            assertTrue(((boy.getChildAt(0) as RadioGroup).getChildAt(0) as RadioButton).isEnabled)
        }
    }
}
