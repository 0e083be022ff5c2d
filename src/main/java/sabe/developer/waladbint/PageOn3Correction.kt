/*
 * Runs the answer-correction round of a multiplayer letter game whose room state lives in
 * Firestore. On creation it shows a waiting screen for five seconds. It then loads the room's
 * player documents whose usedABCNumber matches this round and builds one row per player in each of
 * nine category columns; each row holds the answer text and a Wrong/Neutral/Correct radio group. A
 * second countdown limits correction time, and the master device sets the shared "start" field to
 * 3 when that time ends or when every player has pressed end. Every device's "start" listener
 * reacts to 3 by turning the checked buttons into score increments and opening the results page.
 */
package sabe.developer.waladbint

import android.annotation.SuppressLint
import android.content.ContentValues.TAG
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot

import java.util.Locale

class PageOn3Correction : AppCompatActivity() {

    /**
     * Assigned in onCreate before listenerDoc and startTimer1 run, because refDoc and refCol both
     * read it.
     */
    private lateinit var dbFire : FirebaseFirestore
    /**
     * Number of filled rows that endCorrection walks. It starts at App.userNumber, is reset after
     * the fetch to the document count minus the two control documents, and drops by one for each
     * document skipped.
     */
    private var userNbr = App.userNumber
    /**
     * Fixed when the activity is constructed and used only to size the row arrays below. Row
     * indexes run from 0 and are never more than this.
     */
    private val userNumber = App.userNumber

    /**
     * Answer texts per row, one array per category. Index i in every tv, group and l array refers
     * to the same player document, because insertLayoutField fills all nine with the same i.
     */
    private val tvBoy = arrayOfNulls<TextView?>(userNumber)
    private val tvGirl = arrayOfNulls<TextView?>(userNumber)
    private val tvAnimal = arrayOfNulls<TextView?>(userNumber)
    private val tvVegetable = arrayOfNulls<TextView?>(userNumber)
    private val tvFruit = arrayOfNulls<TextView?>(userNumber)
    private val tvInanimate = arrayOfNulls<TextView?>(userNumber)
    private val tvJob = arrayOfNulls<TextView?>(userNumber)
    private val tvCountries = arrayOfNulls<TextView?>(userNumber)
    private val tvCity = arrayOfNulls<TextView?>(userNumber)

    /**
     * Radio groups per row; each group's tag holds the player's document id, which endCorrection
     * reads back to know whom to score.
     */
    private val groupBoy = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupGirl = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupAnimal = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupVegetable = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupFruit = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupInanimate = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupJob = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupCountries = arrayOfNulls<RadioGroup?>(userNumber)
    private val groupCity = arrayOfNulls<RadioGroup?>(userNumber)

    /**
     * Row containers holding a radio group followed by its answer text, added into the category
     * column.
     */
    private val lBoy = arrayOfNulls<LinearLayout?>(userNumber)
    private val lGirl = arrayOfNulls<LinearLayout?>(userNumber)
    private val lAnimal = arrayOfNulls<LinearLayout?>(userNumber)
    private val lVegetable = arrayOfNulls<LinearLayout?>(userNumber)
    private val lFruit = arrayOfNulls<LinearLayout?>(userNumber)
    private val lInanimate = arrayOfNulls<LinearLayout?>(userNumber)
    private val lJob = arrayOfNulls<LinearLayout?>(userNumber)
    private val lCountries = arrayOfNulls<LinearLayout?>(userNumber)
    private val lCity = arrayOfNulls<LinearLayout?>(userNumber)

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before langInterface, because that method looks up views by id.
        setContentView(R.layout.page_on3_correction)
        langInterface()

        prepareAD(this)
        prepareNat()
        dbFire = FirebaseFirestore.getInstance()
        // While this flag is true, onPause treats leaving the page as a lost connection; the start
        // listener clears it just before navigating on.
        App.isInPage = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Waiting state: only the wait text and spinner show until startTimer1 finishes and
        // reveals the header.
        findViewById<TextView>(R.id.tv_wait).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.l_head).visibility = View.GONE
        findViewById<LinearLayout>(R.id.l_content).visibility = View.GONE

        findViewById<TextView>(R.id.tv_currentABC1).text =
            when (App.lang) {
                "ar" -> "الحرف الحالي"
                "fr" -> "La lettre actuelle"
                else -> "Current letter"
            }
        // Uppercased only for display; insertLayoutField compares first letters against
        // App.currentABC as stored.
        findViewById<TextView>(R.id.tv_currentABC2).text = App.currentABC.uppercase(Locale.getDefault())
        startTimer1()
        listenerDoc()

        // Adds one to the shared finish counter. Disabling the button keeps this device from
        // adding more than once on this page, since the data listener compares the counter with
        // userNumber.
        findViewById<Button>(R.id.btn_end).setOnClickListener {
            refDoc("data").update("userFinishCorrection", FieldValue.increment(1))
            findViewById<Button>(R.id.btn_end).isEnabled = false
        }
    }

    /**
     * Sets the static labels for "ar" or "fr"; any other App.lang value falls to English. Only
     * texts and the root layout direction change here.
     */
    private fun langInterface() {
        when (App.lang) {
            "ar" -> {
                findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_ar)
                findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_ar)
                findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_ar)
                findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_ar)
                findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_ar)
                findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_ar)
                findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_ar)
                findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_ar)
                findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_ar)
                findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_ar)
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_ar)
                findViewById<TextView>(R.id.info).text = "صحح الإجابات أدناه:"
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_LTR
            }

            "fr" -> {
                findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_fr)
                findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_fr)
                findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_fr)
                findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_fr)
                findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_fr)
                findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_fr)
                findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_fr)
                findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_fr)
                findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_fr)
                findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_fr)
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_fr)
                findViewById<TextView>(R.id.info).text = "Corrigez les réponses ci-dessous :"
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }

            else -> { // en
                findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_en)
                findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_en)
                findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_en)
                findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_en)
                findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_en)
                findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_en)
                findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_en)
                findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_en)
                findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_en)
                findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_en)
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_en)
                findViewById<TextView>(R.id.info).text = "Correct the answers below:"
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }

    private fun listenerDoc() {
        // Listener bound to the activity, so Firestore detaches it when the activity stops. The
        // field is compared as a string, so the number 3 written by update("start", 3) matches
        // "3".
        refDoc("start").addSnapshotListener(this) { value, _ ->
            if (value == null || !value.exists()) return@addSnapshotListener
            if ("${value["start"]}" == "3") {
                // Stops whichever timer App.count holds at this moment, so no later onFinish
                // writes again. Scores are sent, then isInPage is cleared before starting the next
                // page so the onPause it triggers does not report a lost connection.
                App.count.cancel()
                endCorrection()
                App.isInPage = false
                startActivity(Intent(this, PageOn4Result::class.java))
            }
        }

        refDoc("data").addSnapshotListener(this) { value, _ ->
            if (value == null || !value.exists()) return@addSnapshotListener
            // When the master has left the room (masterIn false), other devices show the info
            // alert of type 0.
            if (value["masterIn"] as Boolean == false && !App.master) {
                initAlertInfoDialog(this, 0)
                App.alertInfo.show()
            }

            // Only the master advances the round. Example: userNumber 4 and four presses of end
            // give 4 == 4, so start becomes 3. The master lowers userNumber for dropped documents
            // in startTimer1, so the target shrinks with them.
            if ((value["userFinishCorrection"] as Long) == value["userNumber"] as Long &&
                App.master
            ) refDoc("start").update("start", 3)
        }
    }

    private fun startTimer1() {
        // The bar starts full and tall; startTimer2 lowers its progress as correction time runs
        // out.
        findViewById<ProgressBar>(R.id.simpleProgressBar).scaleY = 2f
        findViewById<ProgressBar>(R.id.simpleProgressBar).progress = 100
        // A 5-second wait with an empty onTick; only onFinish does work.
        App.count = object : CountDownTimer(5000L, 1000L) {
            override fun onTick(millisUntilFinished : Long) {}

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_wait).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_loader).visibility = View.GONE
                findViewById<LinearLayout>(R.id.l_head).visibility = View.VISIBLE
                // The master writes 4 when correction begins. The start listener acts only on 3,
                // so this value does not end the page.
                if (App.master) refDoc("start").update("start", 4)
                // Reads the whole room collection, which also holds the "data" and "start" control
                // documents; both are skipped below.
                refCol(App.code)
                    .get()
                    .addOnCompleteListener { task ->

                           if (task.isSuccessful) {
                               // Removes the two control documents from the count. Example: 6
                               // documents give 4, and each mismatched player document later
                               // lowers it by one more.
                               userNbr = task.result!!.size() - 2

                               val listJoint = task.result!!
                               // Counts rows actually built, so the arrays stay filled with no
                               // gaps from 0 to userNbr - 1.
                               var i = 0

                               for (document in listJoint) {
                                   if (document.id == "data" || document.id == "start") continue

                                   // Only players whose usedABCNumber equals this device's
                                   // App.usedABCNumber get rows; the others are treated as out of
                                   // this round.
                                   if (document["usedABCNumber"] as Long == App.usedABCNumber.toLong()) {
                                       insertLayoutField(
                                           "Boy",
                                           document,
                                           tvBoy,
                                           groupBoy,
                                           lBoy,
                                           findViewById<LinearLayout>(R.id.layoutBoy),
                                           i
                                       )

                                       insertLayoutField(
                                           "Girl",
                                           document,
                                           tvGirl,
                                           groupGirl,
                                           lGirl,
                                           findViewById<LinearLayout>(R.id.layoutGirl),
                                           i
                                       )

                                       insertLayoutField(
                                           "Animal",
                                           document,
                                           tvAnimal,
                                           groupAnimal,
                                           lAnimal,
                                           findViewById<LinearLayout>(R.id.layoutAnimal),
                                           i
                                       )

                                       insertLayoutField(
                                           "Vegetable",
                                           document,
                                           tvVegetable,
                                           groupVegetable,
                                           lVegetable,
                                           findViewById<LinearLayout>(R.id.layoutVegetable),
                                           i
                                       )

                                       insertLayoutField(
                                           "Fruit",
                                           document,
                                           tvFruit,
                                           groupFruit,
                                           lFruit,
                                           findViewById<LinearLayout>(R.id.layoutFruit),
                                           i
                                       )

                                       insertLayoutField(
                                           "Inanimate",
                                           document,
                                           tvInanimate,
                                           groupInanimate,
                                           lInanimate,
                                           findViewById<LinearLayout>(R.id.layoutInanimate),
                                           i
                                       )

                                       insertLayoutField(
                                           "Job",
                                           document,
                                           tvJob,
                                           groupJob,
                                           lJob,
                                           findViewById<LinearLayout>(R.id.layoutJob),
                                           i
                                       )

                                       insertLayoutField(
                                           "Countries",
                                           document,
                                           tvCountries,
                                           groupCountries,
                                           lCountries,
                                           findViewById<LinearLayout>(R.id.layoutCountries),
                                           i
                                       )

                                       insertLayoutField(
                                           "City",
                                           document,
                                           tvCity,
                                           groupCity,
                                           lCity,
                                           findViewById<LinearLayout>(R.id.layoutCity),
                                           i
                                       )

                                       i++
                                   } else {
                                       // The master deletes the out-of-round document and lowers
                                       // the shared userNumber, so the finish count checked in the
                                       // data listener can still be reached.
                                       if (App.master) {
                                           refDoc("data").update(
                                               "userNumber",
                                               FieldValue.increment(-1)
                                           )
                                           refDoc(document.id).delete()
                                       }
                                       // On every device, keeps userNbr equal to the number of
                                       // rows filled, since endCorrection reads exactly that many.
                                       userNbr--
                                   }
                               }
                               // The content appears only after a successful fetch. On failure it
                               // stays hidden while the correction timer keeps running.
                               findViewById<LinearLayout>(R.id.l_content).visibility = View.VISIBLE
                           }
                       }
                // Started right after the query is issued, without waiting for its result, so
                // correction time counts from the end of the wait.
                startTimer2()
            }
        }.start()
    }

    private fun insertLayoutField(
        field : String, document : QueryDocumentSnapshot?,
        tv : Array<TextView?>, group : Array<RadioGroup?>, l : Array<LinearLayout?>,
        layout : LinearLayout?, i : Int
    ) {
        // Fresh views are created on each call and stored at slot i of the three arrays passed for
        // this category.
        l[i] = LinearLayout(this)
        tv[i] = TextView(this)
        group[i] = RadioGroup(this)
        // Text and Style
        tv[i]!!.text = "${document?.get("val$field")}"
        TextViewCompat.setTextAppearance(tv[i]!!, R.style.TextViewPage5)
        // Radio group: Wrong | Neutral | Correct, tagged with the player's document id
        group[i]!!.orientation = LinearLayout.HORIZONTAL
        group[i]!!.tag = document?.id
        val rbtnWrong = RadioButton(this)
        rbtnWrong.text = when (App.lang) {
            "ar" -> "خطأ"; "fr" -> "Faux"; else -> "Wrong"
        }
        // Ids 0, 1 and 2 are chosen so that endCorrection's id minus one gives -1 for Wrong, 0 for
        // Neutral and +1 for Correct.
        rbtnWrong.id = 0
        group[i]!!.addView(rbtnWrong)
        val rbtnNeutral = RadioButton(this)
        rbtnNeutral.text = when (App.lang) {
            "ar" -> "محايد"; "fr" -> "Neutre"; else -> "Neutral"
        }
        // Neutral is preselected, so an untouched row scores 0 unless a check below changes it.
        rbtnNeutral.isChecked = true
        rbtnNeutral.id = rbtnWrong.id + 1
        group[i]!!.addView(rbtnNeutral)
        val rbtnTrue = RadioButton(this)
        rbtnTrue.text = when (App.lang) {
            "ar" -> "صحيح"; else -> "Correct"
        }
        rbtnTrue.id = rbtnWrong.id + 2
        group[i]!!.addView(rbtnTrue)
        // Empty answers or answers not starting with the current letter are marked wrong
        val text = Regex("""\s""").replace("${tv[i]?.text}", "")
        when (text) {
            "" -> {
                rbtnWrong.isChecked = true
                rbtnWrong.isEnabled = false
                rbtnNeutral.isEnabled = false
                rbtnTrue.isEnabled = false
            }

            else -> {
                // The first character is lowercased and é or è map to e, and إ or ا map to أ.
                // Example: "Éric" gives "é", then "e", which is then compared with App.currentABC.
                val firstLetter = when (text[0].toString().lowercase(Locale.getDefault())) {
                    "é" -> "e"
                    "è" -> "e"
                    "إ" -> "أ"
                    "ا" -> "أ"
                    else -> text[0].toString().lowercase(Locale.getDefault())
                }
                // A mismatch only preselects Wrong; the buttons stay enabled so the corrector can
                // change it, unlike the empty case above.
                if (firstLetter != App.currentABC) rbtnWrong.isChecked = true
            }
        }
        // With more than one row, the player's own row is locked so nobody grades their own
        // answers. With a single row it stays editable.
        if (document?.id == App.id && userNbr>1) {
            rbtnWrong.isEnabled = false
            rbtnNeutral.isEnabled = false
            rbtnTrue.isEnabled = false
        }
        // Layout
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tv[i]!!.layoutParams = layoutParams
        tv[i]!!.gravity = Gravity.CENTER
        // The group is added before the text, so the buttons come first in the row, and the row is
        // appended to the category column.
        l[i]!!.addView(group[i])
        l[i]!!.addView(tv[i])
        layout?.addView(l[i])
    }

    private fun startTimer2() {
        // Correction countdown of App.timeCorrection_joint milliseconds, ticking every second.
        App.count = object :
            CountDownTimer(App.timeCorrection_joint.toLong(), 1000L) {
            override fun onTick(millisUntilFinished : Long) {
                val time = when (App.lang) {
                    "ar" -> "الوقت: " + millisUntilFinished / 1000 + "  (ث)"
                    "fr" -> "Temps : " + millisUntilFinished / 1000 + " (s)"
                    else -> "Time: " + millisUntilFinished / 1000 + " (s)"
                }
                findViewById<TextView>(R.id.tv_timeTest).text = time
                // Fraction of time left turned into a percentage. Example: 30000 ms left of 60000
                // gives r = 0.5, so progress is 50.
                val r = millisUntilFinished.toFloat() / App.timeCorrection_joint.toFloat()
                findViewById<ProgressBar>(R.id.simpleProgressBar).progress = (r * 100).toInt()
            }

            override fun onFinish() {
                // When time is up and the device is online, the master ends the round. Offline
                // devices show a localized message and open a short retry window.
                if (isInternetAvailable(this@PageOn3Correction)) {
                    if (App.master) refDoc("start").update("start", 3)
                } else {
                    when (App.lang) {
                        "ar" -> show(this@PageOn3Correction,
                            "يجب الاتصال بشبكة الانترنيت")
                        "fr" -> show(this@PageOn3Correction, "Veuillez vous connecter à Internet")
                        else -> show(this@PageOn3Correction, "Please connect to the internet")
                    }
                    connexionTimer()
                }
            }
        }.start()
    }

    private fun connexionTimer() {
        // Three-second retry window. On each tick the master, if back online, writes start = 3 and
        // cancels, so its onFinish never runs. On other devices the tick does nothing, so onFinish
        // always runs there.
        App.count = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished : Long) {
                if (isInternetAvailable(this@PageOn3Correction)) {
                    if (App.master) {
                        refDoc("start").update("start", 3)
                        cancel()
                    }
                }
            }

            override fun onFinish() {
                // The retry window ran out: shows the info alert of type 1, stretched to full
                // width.
                initAlertInfoDialog(this@PageOn3Correction, 1)
                App.alertInfo.show()
                App.alertInfo.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }.start()
    }

    private fun endCorrection() {
        // For each filled row, each group's checked id minus one is added to that player's
        // matching note field. Example: Wrong on Boy and Correct on City give noteBoy -1 and
        // noteCity +1, with the rest 0. FieldValue.increment adds atomically on the server, so
        // several correcting devices add up.
        for (i in 0 until userNbr) {
            val vBoy = groupBoy[i]!!.checkedRadioButtonId.toLong() - 1
            val vGirl = groupGirl[i]!!.checkedRadioButtonId.toLong() - 1
            val vAnimal = groupAnimal[i]!!.checkedRadioButtonId.toLong() - 1
            val vVegetable = groupVegetable[i]!!.checkedRadioButtonId.toLong() - 1
            val vFruit = groupFruit[i]!!.checkedRadioButtonId.toLong() - 1
            val vInanimate = groupInanimate[i]!!.checkedRadioButtonId.toLong() - 1
            val vJob = groupJob[i]!!.checkedRadioButtonId.toLong() - 1
            val vCountries = groupCountries[i]!!.checkedRadioButtonId.toLong() - 1
            val vCity = groupCity[i]!!.checkedRadioButtonId.toLong() - 1

            // All nine groups of row i were built from the same document, so the Boy group's tag
            // identifies the player for every field.
            val playerID = "${groupBoy[i]?.tag}"
            refDoc(playerID).update("noteBoy", FieldValue.increment(vBoy))
            refDoc(playerID).update("noteGirl", FieldValue.increment(vGirl))
            refDoc(playerID).update("noteAnimal", FieldValue.increment(vAnimal))
            refDoc(playerID).update("noteVegetable", FieldValue.increment(vVegetable))
            refDoc(playerID).update("noteFruit", FieldValue.increment(vFruit))
            refDoc(playerID).update("noteInanimate", FieldValue.increment(vInanimate))
            refDoc(playerID).update("noteJob", FieldValue.increment(vJob))
            refDoc(playerID).update("noteCountries", FieldValue.increment(vCountries))
            refDoc(playerID).update("noteCity", FieldValue.increment(vCity))
        }
    }

    override fun onBackPressed() {
        // Back press does not leave directly; it opens the confirmation dialog at full width.
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        App.alertConfirm.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onPause() {
        super.onPause()
        // Any pause while isInPage is true, including moving the app to the background, sends the
        // user home with a localized lost-connection message.
        if (App.isInPage) errorHome(
            this,
            when (App.lang) {
                "ar" -> "فقد الاتصال مع الغرفة"
                "fr" -> "La connexion avec le serveur a été perdue"
                else -> "Lost connection with the room"
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the keep-screen-on flag added in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun prepareNat() {
        // Trial counter for native ads kept in preferences. While "natAdsInTry" is true, each
        // opening counts one try, and no ad loads.
        val myPreferences = MyPreferences(this)
        val doTest = myPreferences.getBoolean("natAdsInTry", true)
        App.natAdsInTry = doTest

        if (doTest) {
            // Example: with App.nbrTryNatMax 3, openings 1 to 3 stay in trial. The 4th gives
            // nbrTry 4 > 3, which ends the trial, so an ad loads on that same opening, and the
            // counter is no longer raised afterwards.
            val nbrTry = myPreferences.getInt("nbrTryNat", 0) + 1
            if (nbrTry > App.nbrTryNatMax) {
                App.natAdsInTry = false
                myPreferences.putBoolean("natAdsInTry", false)
            }
            myPreferences.putInt("nbrTryNat", nbrTry)
        }

        // Native ads load only when they are enabled and the trial is over, and only after the SDK
        // reports it has initialized.
        if (App.enableAdsNat && !App.natAdsInTry) {
            MobileAds.initialize(this) { status : InitializationStatus ->
                Log.d(TAG, "Google SDK Initialized")

                val builder = AdLoader.Builder(this, App.ads_nat)

                builder.forNativeAd { nativeAd ->
                    Log.d(TAG, "Native Ad Loaded")

                    // The activity can be destroyed before the ad arrives; the ad is then released
                    // and not shown.
                    if (isDestroyed) {
                        nativeAd.destroy()
                        Log.d(TAG, "Native Ad Destroyed")
                        return@forNativeAd
                    }

                    // Style natAd
                    val styles = NativeTemplateStyle.Builder().build()
                    findViewById<TemplateView>(R.id.my_template).setStyles(styles)
                    findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                    findViewById<TemplateView>(R.id.my_template).setNativeAd(nativeAd)
                }.withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError : LoadAdError) {
                        Log.d(TAG, "Native Ad Failed To Load")
                        // On a load failure the template is hidden, so no empty ad space stays on
                        // screen.
                        findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                    }
                }).withNativeAdOptions(NativeAdOptions.Builder().build())

                val adLoader = builder.build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    private fun refDoc(name : String) : DocumentReference {
        // "info" maps to group/info. Any other name is a document inside the room collection
        // App.code under rootCollection/rootDocument, such as "start", "data" or a player id.
        return if (name == "info") dbFire.collection("group").document("info")
        else dbFire.collection(App.rootCollection)
            .document(App.rootDocument)
            .collection(App.code)
            .document(name)
    }

    private fun refCol(name : String) : CollectionReference {
        // Collection named by the argument under rootCollection/rootDocument; startTimer1 passes
        // App.code to list the room.
        return dbFire.collection(App.rootCollection)
            .document(App.rootDocument)
            .collection(name)
    }
}
