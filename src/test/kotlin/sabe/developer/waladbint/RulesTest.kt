/*
 * Exercises the game's rules under Robolectric through App's process-wide fields and the room
 * documents reached with refDoc and refCol. Most tests write a room with roomWith, build one
 * screen or call one helper, then run the main looper with idle so posted results and snapshot
 * listeners have landed before asserting on the store, views, toasts or preferences. AppTest
 * resets App before each test, but documents stay in the one store for the whole run.
 */
package sabe.developer.waladbint

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.LinearLayout
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RulesTest : AppTest() {

    /** Counts across tests, so each room is new in the shared store. */
    private companion object { var rooms = 0 }

    /** A room whose leader is this device, with its players' documents. */
    private fun roomWith(players: Map<String, Map<String, Any>>, rule: Int = 1) {
        App.code = "test${++rooms}"
        App.master = true
        App.id = "user1"
        refDoc("data").set(hashMapOf("userNumber" to players.size, "ruleFinishGame" to rule, "userFinishNumber" to 0,
            "userFinishCorrection" to 0, "masterIn" to true, "currentABC" to "b", "msgChat" to ""))
        refDoc("start").set(hashMapOf("start" to 1))
        for ((id, fields) in players) refDoc(id).set(fields)
    }

    @Test
    fun newABCOffLineUsesEveryLetterOfThePoolBeforeRepeatingOne() {
        for ((lang, pool) in listOf("fr" to "azertyuiopqsdfghjklmcvbn", "ar" to "ضصقفغعهخحجدشسيبلأتنمكطروز")) {
            App.lang = lang
            App.usedABC = ""
            // Each call leaves its letter in App.currentABC; drawing pool.length times, 24 for
            // French, must give every letter of the pool, checked both as a character set and as
            // the number of distinct draws.
            val drawn = (1..pool.length).map { newABCOffLine(); App.currentABC }
            assertEquals(pool.toSortedSet(), drawn.joinToString("").toSortedSet())
            assertEquals(pool.length, drawn.toSet().size)

            newABCOffLine()
            assertEquals(App.currentABC, App.usedABC)
        }
    }

    @Test
    fun isInternetAvailableFollowsTheActiveNetwork() {
        val home = home().get()
        assertTrue(isInternetAvailable(home))

        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The first assertion relies on Robolectric's default active network being connected; once
        // it is cleared, the online button must refuse and show the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(isInternetAvailable(home))

        home.click(R.id.btn_game_online)
        assertEquals("You must be connected to the Internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFourFinishRulesEndTheRoundAtTheirCount() {
        // rule to (finished players that do not end a round of five, that do)
        val rules = mapOf(1 to (4 to 5), 2 to (2 to 3), 3 to (1 to 2), 4 to (0 to 1))
        // For rule 2, two finished players of five leave start at 1 and three move it to 2; under
        // rule 4 the first player to finish ends the round.
        for ((rule, counts) in rules) {
            roomWith((1..5).associate { "user$it" to mapOf("name" to "P$it", "usedABCNumber" to 0) }, rule)
            Robolectric.buildActivity(PageOn2Game::class.java).setup()
            idle(3)

            refDoc("data").update("userFinishNumber", counts.first)
            idle()
            assertEquals("rule $rule", 1L, room("start")["start"])
            refDoc("data").update("userFinishNumber", counts.second)
            idle()
            assertEquals("rule $rule", 2L, room("start")["start"])
        }
    }

    @Test
    fun equalScoresShareARankOnTheOnlineResult() {
        val notes = listOf("Boy", "Girl", "Animal", "Vegetable", "Fruit", "Inanimate", "Job", "Countries", "City")
            .flatMap { listOf("val$it" to "", "note$it" to if (it == "Boy") 1 else 0) }.toMap()
        roomWith(mapOf(
            "user1" to notes + mapOf("name" to "Leila", "scoreUser" to 4, "scoreCurrent" to 0),
            "user2" to mapOf("name" to "Omar", "scoreUser" to 5, "scoreCurrent" to 1),
            "user3" to mapOf("name" to "Sara", "scoreUser" to 5, "scoreCurrent" to 1),
            "user4" to mapOf("name" to "Yanis", "scoreUser" to 2, "scoreCurrent" to 0)
        ))
        val result = Robolectric.buildActivity(PageOn4Result::class.java).setup().get()
        idle(3)

        // Leila's Boy note takes her from 4 to 5 overall, level with Omar and Sara; the three tied
        // players all rank 1, and Yanis, with 2, ranks 4, not 2.
        assertEquals("1\n1\n1\n4\n", result.text(R.id.tv_ranking_current1))
        assertEquals("1\n1\n1\n4\n", result.text(R.id.tv_ranking_general1))
        assertEquals("5\n5\n5\n2\n", result.text(R.id.tv_ranking_general3))
        assertEquals("1;1;1;4;", MyPreferences(app).getString("prRankingNumber", ""))
    }

    @Test
    fun theInterstitialIsHeldBackUntilTheTrialEnds() {
        // The home screen has read isInt and nbrTryIntMax = 2 from group/info; the load failed.
        val page = home().get()
        assertTrue(App.enableAdsInt)
        var shown = 0
        App.mInterstitialAd = object : InterstitialAd() {
            override fun show(activity: Activity) { shown++ }
        }
        val preferences = MyPreferences(app)

        // With nbrTryIntMax 2, the first two calls only count tries, leaving nbrTryInt at 2 and
        // the trial flag on; the third shows the ad and clears intAdsInTry, and from then on each
        // call shows it.
        startAdsInt(page)
        startAdsInt(page)
        assertEquals(0, shown)
        assertEquals(2, preferences.getInt("nbrTryInt", 0))
        assertTrue(preferences.getBoolean("intAdsInTry", true))

        startAdsInt(page)
        assertEquals(1, shown)
        assertFalse(preferences.getBoolean("intAdsInTry", true))

        startAdsInt(page)
        assertEquals(2, shown)
        assertEquals(3, preferences.getInt("nbrTryInt", 0))
    }

    @Test
    fun theAdSettingsAreCachedUnderTheNamesTheyAreReadBackWith() {
        // Home caches the unit under the preference name ads_nat; clearing App.ads_nat and only
        // creating PageMain checks that it is read back from that preference.
        refDoc("info").update("nat", "native-unit")
        home()
        App.ads_nat = ""

        val preferences = MyPreferences(app)
        assertEquals("native-unit", preferences.getString("ads_nat", ""))
        Robolectric.buildActivity(PageMain::class.java).create()
        assertEquals("native-unit", App.ads_nat)
        refDoc("info").update("nat", "")
    }

    @Test
    fun playersWhoLeaveAtOnceAreAllCountedAndTheLastOneRemovesTheRoom() {
        roomWith(mapOf("user1" to mapOf("name" to "Leila"), "user2" to mapOf("name" to "Omar"), "user3" to mapOf("name" to "Sara")))
        App.master = false
        App.id = "user2"
        // Two devices read the count before either writes
        userBack()
        userBack()
        idle()
        assertEquals(1L, room("data")["userNumber"])

        App.master = true
        App.id = "user1"
        userBack()
        idle()
        assertEquals(0, refCol(App.code).get().result.size())
    }

    @Test
    fun aPlayerOfAnEarlierRoundIsLeftOutOfTheCorrectionOnEveryDevice() {
        // Sara's usedABCNumber of 0 marks her as a player of an earlier round than this device's
        // 1.
        roomWith(mapOf("user1" to mapOf("name" to "Leila", "usedABCNumber" to 1, "valBoy" to ""),
            "user2" to mapOf("name" to "Omar", "usedABCNumber" to 1, "valBoy" to ""),
            "user3" to mapOf("name" to "Sara", "usedABCNumber" to 0, "valBoy" to "")))
        App.master = false
        App.id = "user2"
        App.userNumber = 3
        App.usedABCNumber = 1
        val correction = Robolectric.buildActivity(PageOn3Correction::class.java).setup().get()
        idle(5)
        assertEquals(2, correction.findViewById<LinearLayout>(R.id.layoutBoy).childCount)

        // Setting start to 3 ends the correction: both round-1 players get noteBoy -1, while
        // Sara's document gets no note at all.
        refDoc("start").update("start", 3)
        idle()
        assertEquals(-1L, room("user1")["noteBoy"])
        assertEquals(-1L, room("user2")["noteBoy"])
        assertEquals(null, room("user3")["noteBoy"])
    }

    @Test
    fun deleteCollectionDeletesInBatchesUntilNothingIsLeft() {
        App.code = "batch"
        for (i in 1..12) refDoc("user$i").set(hashMapOf("name" to "P$i"))
        // Twelve documents in batches of five take three rounds, 5, 5 and 2; a second call on the
        // empty collection must also end with nothing left.
        deleteCollection(refCol(App.code), 5)
        idle()
        assertEquals(0, refCol(App.code).get().result.size())

        deleteCollection(refCol(App.code), 5)
        idle()
        assertEquals(0, refCol(App.code).get().result.size())
    }
}
