/*
 * Drives the room leader's waiting screen. onCreate sets the localized texts, makes the chat
 * scrollable, keeps the screen awake and shows the round's rules. It starts the room listener
 * before the send and start buttons are wired, so updates from the other players arrive as soon as
 * the page opens. Leaving goes through the shared confirm dialog. The keep-awake flag is removed
 * only in onDestroy.
 */
package sabe.developer.waladbint

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * The leader's waiting room (App.master, "user1"). It shows the room's code for the others to join
 * with, the round's settings, the connected players and the chat, and its start button begins the
 * round. Its twin for the other players is PageOn1UserWait.
 */
class PageOn1WaitUsers : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_on1_wait_users)

        // Must follow setContentView, because every text it sets is looked up among the layout's
        // views.
        langInterface()
        // Without a movement method the chat TextView clips lines beyond its height instead of
        // letting the player scroll back through them.
        findViewById<TextView>(R.id.tv_all_message).movementMethod = ScrollingMovementMethod()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<TextView>(R.id.tv_rule_game).text = ruleGameText()
        // Players, chat and App.userNumber follow "data"; "start" = 1 opens the round here too.
        listenerRoom()

        findViewById<Button>(R.id.btn_send).setOnClickListener { sendChat() }
        findViewById<Button>(R.id.btn_start).setOnClickListener {
            // Disabled before startRound so that a second tap cannot start the round twice;
            // nothing in this page enables it again.
            findViewById<Button>(R.id.btn_start).isEnabled = false
            startRound()
        }
    }

    private fun langInterface() {
        // Any value other than "ar" or "fr" falls to English. The room code is inlined in each
        // language's label, so English shows "Game code: " followed by App.code.
        when (App.lang) {
            "ar" -> {
                findViewById<TextView>(R.id.tv_code).text = "رمز اللعبة : ${App.code}"
                findViewById<TextView>(R.id.t1).text = "في انتظار المشاركين"
                findViewById<TextView>(R.id.t2).text = getString(R.string.on1_t2_ar)
                findViewById<TextView>(R.id.tv_nbr_user).text = getString(R.string.on1_tv_nbr_user_ar)
                findViewById<EditText>(R.id.et_msg).hint = getString(R.string.on1_et_msg_ar)
                findViewById<Button>(R.id.btn_start).text = "ابدأ الجولة"
            }
            "fr" -> {
                findViewById<TextView>(R.id.tv_code).text = "Code du jeu : ${App.code}"
                findViewById<TextView>(R.id.t1).text = "En attente des participants"
                findViewById<TextView>(R.id.t2).text = getString(R.string.on1_t2_fr)
                findViewById<TextView>(R.id.tv_nbr_user).text = getString(R.string.on1_tv_nbr_user_fr)
                findViewById<EditText>(R.id.et_msg).hint = getString(R.string.on1_et_msg_fr)
                findViewById<Button>(R.id.btn_start).text = "Commencer la partie"
            }
            else -> {
                findViewById<TextView>(R.id.tv_code).text = "Game code: ${App.code}"
                findViewById<TextView>(R.id.t1).text = "Waiting for participants"
                findViewById<TextView>(R.id.t2).text = getString(R.string.on1_t2_en)
                findViewById<TextView>(R.id.tv_nbr_user).text = getString(R.string.on1_tv_nbr_user_en)
                findViewById<EditText>(R.id.et_msg).hint = getString(R.string.on1_et_msg_en)
                findViewById<Button>(R.id.btn_start).text = "Start the game"
            }
        }
    }

    override fun onBackPressed() {
        // The leader's message; userBack removes the room when the leader is alone in it.
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        // The dialog is sized after show(), because a dialog's window takes its default size when
        // it is shown; this makes it span the screen's width.
        App.alertConfirm.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
