/*
 * Drives the online result screen in two timed steps. A two-second timer opens the correction
 * view, which reads this player's document, scores the letter and writes both scores. A second,
 * one-second timer then reads the whole room and fills both rankings. The timers are chained, so
 * ranking never runs before scoring. The start and leader listeners run for the page's whole life.
 */
package sabe.developer.waladbint

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue

/**
 * Online result of a letter, the twin of PageOff3Result. After a short wait it shows this player's
 * answers as the correctors noted them and scores the letter; after another it ranks every player
 * of the room. The leader starts the next round; every device follows when "start" becomes 1.
 */
class PageOn4Result : AppCompatActivity() {

    /** The nine categories: the field suffix in the player's document and the view showing it. */
    private val categories = listOf(
        "Boy" to R.id.tv_boy, "Girl" to R.id.tv_girl, "Animal" to R.id.tv_animal,
        "Vegetable" to R.id.tv_vegetable, "Fruit" to R.id.tv_fruit, "Inanimate" to R.id.tv_inanimate,
        "Job" to R.id.tv_job, "Countries" to R.id.tv_countries, "City" to R.id.tv_city
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_on4_result)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        langInterfaceResult()
        // Stays hidden until showRanking has filled both rankings, so the answers and the rankings
        // appear together.
        findViewById<LinearLayout>(R.id.lCorrection).visibility = View.GONE

        startTimer(2000) { showCorrection() }
        listenerStart()
        listenerMaster()

        findViewById<Button>(R.id.btn_new).setOnClickListener {
            findViewById<Button>(R.id.btn_new).isEnabled = false
            startRound()
        }
        findViewById<Button>(R.id.btn_close).setOnClickListener { onBackPressed() }
    }

    /** The wait is kept in App.count, so leaving through the confirm dialog cancels it. */
    private fun startTimer(time: Long, onFinish: () -> Unit) {
        App.count = object : CountDownTimer(time, 1000) {
            // No countdown is shown, so ticks are ignored and only the finish matters.
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() = onFinish()
        }
        App.count.start()
    }

    /**
     * Shows this player's answers, green where the category's note is above 0 and struck through
     * in red otherwise. The letter scores one point for each such category.
     */
    private fun showCorrection() {
        // Reads this player's document once. If the document does not exist, the callback returns
        // before anything is shown or scored and the ranking timer never starts, so the page stays
        // on its wait.
        refDoc(App.id).get().addOnSuccessListener { document ->
            if (!document.exists()) return@addOnSuccessListener
            var score = 0
            for ((field, id) in categories) {
                val tv = findViewById<TextView>(id)
                tv.text = "${document["val$field"]}"
                // Notes come back as Long, and only a positive note counts: with notes of 1, 0 and
                // -1 the letter scores 1.
                if (document["note$field"] as Long > 0) {
                    score++
                    tv.setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
                } else {
                    // The OR keeps the other paint flags already set on the view.
                    tv.paintFlags = tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tv.setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
                }
            }
            refDoc(App.id).update("scoreCurrent", score)
            // The total is incremented on the server rather than rewritten, so it adds to whatever
            // value is stored when the write lands.
            refDoc(App.id).update("scoreUser", FieldValue.increment(score.toLong()))
            // The document was read before the increment, so the shown total adds the score by
            // hand: a stored 5 and a letter worth 2 show 7.
            showScores(score, document["scoreUser"] as Long + score)

            savePreviousLetter(this, score)
            // Chained here, so the room is read only after this player's scoreCurrent write has
            // been issued.
            startTimer(1000) { showRanking() }
        }
    }

    /** Ranks every player of the room: this letter by scoreCurrent, overall by scoreUser. */
    private fun showRanking() {
        refCol(App.code).get().addOnSuccessListener { query ->
            val users: MutableList<User> = mutableListOf()
            val usersForSort: MutableList<User> = mutableListOf()
            for (document in query) {
                // These two documents hold the room's state, not a player, and are left out of
                // both rankings.
                if (document.id == "data" || document.id == "start") continue
                val name = "${document["name"]}"
                // The same players go into two lists, one scored by this letter and one by the
                // running total.
                users.add(User(document.id, name, document["scoreCurrent"] as Long))
                usersForSort.add(User(document.id, name, document["scoreUser"] as Long))
            }
            // rankingColumns returns three newline-ended columns in score order. In the tests,
            // totals of 5 and 0 become ranks "1\n2\n" and scores "5\n0\n".
            val (ranks, names, scores) = rankingColumns(users)
            findViewById<TextView>(R.id.tv_ranking_current1).text = ranks
            findViewById<TextView>(R.id.tv_ranking_current2).text = names
            findViewById<TextView>(R.id.tv_ranking_current3).text = scores
            val general = rankingColumns(usersForSort)
            findViewById<TextView>(R.id.tv_ranking_general1).text = general.first
            findViewById<TextView>(R.id.tv_ranking_general2).text = general.second
            findViewById<TextView>(R.id.tv_ranking_general3).text = general.third
            // Only the overall ranking is stored for the previous-game dialog.
            savePreviousRanking(this, general)

            findViewById<LinearLayout>(R.id.lCorrection).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_wait).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_loader).visibility = View.GONE
            // Only the leader gets the next-round button. The other devices wait for the start
            // listener to move them on.
            if (App.master) {
                findViewById<Button>(R.id.btn_new).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_info).text = when (App.lang) {
                    "ar" -> "في انتظار المسير لبدء الحرف التالي"
                    "fr" -> "En attente du chef de groupe pour la lettre suivante"
                    else -> "Waiting for the leader to start the next letter"
                }
            }
        }
    }

    /** A leader who has left stops the others, as on the other online pages. */
    private fun listenerMaster() {
        // The listener is tied to this activity, so it is detached when the page stops. The
        // leader's own device is excluded, so only the other players see the stopped dialog.
        refDoc("data").addSnapshotListener(this) { snapshot: DocumentSnapshot?, _ ->
            if (snapshot != null && snapshot.exists() && snapshot["masterIn"] == false && !App.master) {
                initAlertInfoDialog(this, 0)
                App.alertInfo.show()
                App.alertInfo.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onBackPressed() {
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        App.alertConfirm.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
