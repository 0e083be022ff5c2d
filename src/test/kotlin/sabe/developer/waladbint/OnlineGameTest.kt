/*
 * Robolectric tests of the online game, run as the leader's device while the other player's writes
 * go straight into the room's documents. Helpers create a room as leader, add a second player the
 * way a joining device would, play a two-player round to the correction screen and grade it. The
 * tests follow the room's "start" field: 0 while waiting, 1 for a round, 2 when the round ends, 4
 * during correction, 3 once it is over, then back to 1. They also check grades, scores, rankings
 * and leaving.
 */
package sabe.developer.waladbint

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.firebase.firestore.FieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class OnlineGameTest : AppTest() {

    private val categories = listOf("Boy", "Girl", "Animal", "Vegetable", "Fruit", "Inanimate", "Job", "Countries", "City")

    /** Creates a room from the home screen as its leader: the leader's waiting room. */
    private fun createRoom(name: String = "Leila"): ActivityController<PageOn1WaitUsers> {
        val home = home()
        home.get().click(R.id.btn_game_online)
        // The new-game choice, followed by a name and yes, creates the room with this device as
        // leader.
        dialog().click(R.id.iv_new_game)
        dialog().findViewById<EditText>(R.id.et_name_new).setText(name)
        dialog().click(R.id.btn_yes)
        idle()
        return next(home)
    }

    /** What another player's device writes into the room when it joins. */
    private fun otherPlayerJoins(id: String, name: String) {
        // The fields mirror a player document: a name, zeroed scores and letter count, not master,
        // and for every category an empty answer and a note of 0.
        val fields = hashMapOf<String, Any>("name" to name, "scoreUser" to 0, "scoreCurrent" to 0, "master" to false, "usedABCNumber" to 0)
        for (category in categories) { fields["val$category"] = ""; fields["note$category"] = 0 }
        refDoc(id).set(fields)
        // Only the count is raised here, and the waiting room's player count follows it.
        refDoc("data").update("userNumber", FieldValue.increment(1))
        idle()
    }

    /** A two-player round, from the leader's start to the correction screen. */
    private fun playRound(room: ActivityController<PageOn1WaitUsers>, boy: String): ActivityController<PageOn3Correction> {
        room.get().click(R.id.btn_start)
        idle()
        val game = next<PageOn2Game>(room)
        idle(3)
        game.get().findViewById<EditText>(R.id.et_name_boy).setText(boy)
        game.get().click(R.id.btn_end)
        // The other device's answers and its end of the round
        refDoc("user2").update("valBoy", App.currentABC + "mar")
        refDoc("user2").update("valGirl", "Zz")
        refDoc("user2").update("valFruit", App.currentABC + "iwi")
        refDoc("user2").update("usedABCNumber", 1)
        // Raising the finished count stands for the other device ending its round, so both players
        // have now finished.
        refDoc("data").update("userFinishNumber", FieldValue.increment(1))
        idle()
        return next(game)
    }

    /** The leader corrects the other player's boy as correct; both devices end the correction. */
    private fun correct(correction: ActivityController<PageOn3Correction>): ActivityController<PageOn4Result> {
        idle(5)
        // Child 0 of a category holds this device's own row and child 1 the other player's.
        // Checking id 2 marks the other player's answer correct, which is stored as a note of 1.
        val boyOfUser2 = correction.get().findViewById<LinearLayout>(R.id.layoutBoy).getChildAt(1) as LinearLayout
        (boyOfUser2.getChildAt(0) as RadioGroup).check(2)
        correction.get().click(R.id.btn_end)
        // Stands for the other device ending its correction.
        refDoc("data").update("userFinishCorrection", FieldValue.increment(1))
        idle()
        return next(correction)
    }

    @Test
    fun creatingARoomOpensTheLeadersRoomWithItsCodeAndPlayers() {
        val home = home().get()
        home.click(R.id.btn_game_online)
        dialog().click(R.id.iv_new_game)
        dialog().click(R.id.btn_yes)
        // Pressing yes with no name keeps the dialog open with a message.
        assertEquals("The player's name must be entered", dialog().text(R.id.tv_msg))

        val room = createRoom("Leila").get()
        assertTrue(App.master)
        assertEquals("user1", App.id)
        // The code is five digits and also names the room's collection.
        assertTrue(App.code.matches(Regex("\\d{5}")))
        assertEquals("Game code: ${App.code}", room.text(R.id.tv_code))
        assertEquals("Leila", room("user1")["name"])
        assertEquals(0L, room("start")["start"])

        otherPlayerJoins("user2", "Omar")
        assertEquals("Number of connected participants: 2", room.text(R.id.tv_nbr_user))
        // Names are separated by " - ", with a dash at each end.
        assertEquals(" - Leila - Omar -", room.text(R.id.tv_name_user))
        assertEquals(2, App.userNumber)
    }

    @Test
    fun joiningARoomChecksTheFieldsAndTheCode() {
        createRoom("Leila")
        val code = App.code
        val home = home()
        home.get().click(R.id.btn_game_online)
        dialog().click(R.id.iv_joint_game)
        val join = dialog()
        join.findViewById<EditText>(R.id.et_name).setText("Omar")
        join.click(R.id.btn_yes)
        assertEquals("Participant name and game code must be entered", join.text(R.id.tv_msg))

        // A code with no room behind it is rejected.
        join.findViewById<EditText>(R.id.et_code).setText("00000")
        join.click(R.id.btn_yes)
        idle()
        assertEquals("Incorrect game code", join.text(R.id.tv_msg))

        join.findViewById<EditText>(R.id.et_code).setText(code)
        App.code = code
        // A room whose start field is 1 has already begun, so its code counts as expired.
        refDoc("start").update("start", 1)
        join.click(R.id.btn_yes)
        idle()
        assertEquals("The code has expired", join.text(R.id.tv_msg))

        refDoc("start").update("start", 0)
        join.click(R.id.btn_yes)
        idle()
        next<PageOn1UserWait>(home)
        assertFalse(App.master)
        assertEquals("user2", App.id)
        assertEquals("Omar", room("user2")["name"])
        // A successful join raises both userNumber and allUser to 2 and makes this device user2.
        assertEquals(2L, room("data")["userNumber"])
        assertEquals(2L, room("data")["allUser"])
    }

    @Test
    fun aChatLineIsSentAndShownAndAnEmptyOneIsRefused() {
        val room = createRoom("Leila").get()
        room.click(R.id.btn_send)
        // An empty message is refused with a toast.
        assertEquals("You must write the message first", ShadowToast.getTextOfLatestToast())

        room.findViewById<EditText>(R.id.et_msg).setText("Hello")
        room.click(R.id.btn_send)
        idle()
        // Each line is appended to msgChat as " ـ ", the name, " : ـ ", the text and a newline.
        // The field and the chat view show the same text, and the input is cleared.
        assertEquals(" ـ Leila : ـ Hello\n", room("data")["msgChat"])
        assertEquals(" ـ Leila : ـ Hello\n", room.text(R.id.tv_all_message))
        assertEquals("", room.text(R.id.et_msg))
    }

    @Test
    fun anOnlineRoundEndsByItsFinishRuleAndKeepsTheAnswers() {
        val room = createRoom()
        room.get().click(R.id.btn_start)
        idle()
        // Starting the round writes the drawn letter to the data document and sets start to 1.
        val letter = room("data")["currentABC"] as String
        assertEquals(1L, room("start")["start"])

        val game = next<PageOn2Game>(room)
        idle(3)
        assertEquals(letter.uppercase(), game.get().text(R.id.tv_currentABC2))
        game.get().findViewById<EditText>(R.id.et_name_boy).setText(letter + "dam")
        // Rule 1, one player: the round ends when the leader has finished.
        game.get().click(R.id.btn_end)
        idle()

        // With the round over, start moves to 2, and the answers and the letter count are in the
        // player's document.
        assertEquals(2L, room("start")["start"])
        next<PageOn3Correction>(game)
        assertEquals(letter + "dam", room("user1")["valBoy"])
        assertEquals(1L, room("user1")["usedABCNumber"])
    }

    @Test
    fun theOnlineCorrectionWritesTheGrades() {
        val room = createRoom()
        otherPlayerJoins("user2", "Omar")
        val correction = playRound(room, "")
        idle(5)

        val boy = correction.get().findViewById<LinearLayout>(R.id.layoutBoy)
        val ownRow = (boy.getChildAt(0) as LinearLayout).getChildAt(0) as RadioGroup
        val otherRow = (boy.getChildAt(1) as LinearLayout).getChildAt(0) as RadioGroup
        // Own answers are not graded by oneself; another's answer starts Neutral
        assertFalse((ownRow.getChildAt(2) as RadioButton).isEnabled)
        assertEquals(1, otherRow.checkedRadioButtonId)
        // While the correction is in progress, start reads 4.
        assertEquals(4L, room("start")["start"])

        correct(correction)
        // Once both devices have ended the correction, start reads 3.
        assertEquals(3L, room("start")["start"])
        // A note is the radio id minus one: correct 2 becomes 1, a neutral 1 stays 0, and a wrong
        // 0 becomes -1.
        assertEquals(1L, room("user2")["noteBoy"])
        // "Zz" does not start with the letter: pre-marked wrong
        assertEquals(if (App.currentABC == "z") 0L else -1L, room("user2")["noteGirl"])
        // The fruit answer was left neutral, so its note is 0.
        assertEquals(0L, room("user2")["noteFruit"])
        // An empty answer is wrong
        assertEquals(-1L, room("user2")["noteAnimal"])
    }

    @Test
    fun theOnlineResultRanksThePlayersAndTheLeaderStartsTheNextRound() {
        val room = createRoom("Leila")
        otherPlayerJoins("user2", "Omar")
        // The other player enters the round with a total of 5, which puts them first in the
        // overall ranking.
        refDoc("user2").update("scoreUser", 5)
        val result = correct(playRound(room, "")).get()
        val first = App.currentABC
        // The other device has also scored its letter
        refDoc("user2").update("scoreCurrent", 1)
        idle(2)
        // The leader's answers were all empty, so the leader's letter scores 0.
        assertEquals("Total for letter ${App.currentABC}: 0", result.text(R.id.tv_currentScore))
        assertEquals(0L, room("user1")["scoreCurrent"])
        idle(1)

        // The other player's letter score of 1 ranks above the leader's 0.
        assertEquals("Omar\nLeila\n", result.text(R.id.tv_ranking_current2))
        assertEquals("1\n2\n", result.text(R.id.tv_ranking_general1))
        assertEquals("Omar\nLeila\n", result.text(R.id.tv_ranking_general2))
        assertEquals("5\n0\n", result.text(R.id.tv_ranking_general3))
        // The overall ranking's names are stored, each ending with ';'.
        assertEquals("Omar;Leila;", MyPreferences(app).getString("prRankingName", ""))
        assertEquals(App.currentABC, MyPreferences(app).getString("prABC", ""))

        result.click(R.id.btn_new)
        idle()
        // The next round resets both finished counters to 0, sets start back to 1, opens the game
        // page and draws a different letter.
        assertEquals(0L, room("data")["userFinishNumber"])
        assertEquals(0L, room("data")["userFinishCorrection"])
        assertEquals(1L, room("start")["start"])
        val next = shadowOf(result).nextStartedActivity
        assertEquals(PageOn2Game::class.java.name, next.component!!.className)
        assertNotEquals(first, room("data")["currentABC"])
    }

    @Test
    fun leavingARoomRemovesItOrStopsTheOthers() {
        // The last player out removes the room
        val alone = createRoom("Leila")
        alone.get().onBackPressed()
        App.alertConfirm.findViewById<View>(R.id.btn_yes).performClick()
        idle()
        // Nothing is left in the room's collection.
        assertEquals(0, refCol(App.code).get().result.size())

        // A leader who leaves while others remain stops them
        val leader = createRoom("Leila")
        otherPlayerJoins("user2", "Omar")
        leader.get().onBackPressed()
        App.alertConfirm.findViewById<View>(R.id.btn_yes).performClick()
        idle()
        // masterIn turns false, userNumber drops from 2 to 1, and the leader's document is
        // deleted.
        assertEquals(false, room("data")["masterIn"])
        assertEquals(1L, room("data")["userNumber"])
        assertFalse(room("user1").exists())
        // The leader's own room opens no "stopped by the leader" dialog
        assertSame(App.alertConfirm, dialog())

        // From here the test plays the other player's device, which sees masterIn false when its
        // waiting room opens.
        App.master = false
        App.id = "user2"
        Robolectric.buildActivity(PageOn1UserWait::class.java).setup()
        idle()
        assertTrue(App.alertInfo.isShowing)
        assertEquals("The session has been stopped by the group leader", App.alertInfo.text(R.id.tv_message))
    }

    @Test
    fun pausingARoundSendsThePlayerHome() {
        val room = createRoom()
        room.get().click(R.id.btn_start)
        idle()
        val game = next<PageOn2Game>(room)
        // Pausing the game page during a round shows a toast and starts the home page.
        game.pause()

        assertEquals("Lost connection with the room", ShadowToast.getTextOfLatestToast())
        assertEquals(PageMain::class.java.name, shadowOf(game.get()).nextStartedActivity.component!!.className)
    }
}
