/*
 * Runs the correction step of an offline round. After a two-second wait it lays out the player's
 * answers next to machine answers, each under a Wrong/Correct radio pair. The player can change
 * the marks until a countdown ends or the end button is pressed. addValFieldOfMachine draws the
 * machine answers from the letter table for App.currentABC, and insertLayoutField builds one row
 * per player in each of the nine category layouts, preselecting a mark from a first-letter check.
 * App.count holds the timer started last, so start3 can cancel whichever phase is running. start3
 * then stores the marks through endCorrection and opens PageOff3Result.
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
import android.widget.ImageView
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
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Locale

import kotlin.random.Random

class PageOff2Correction : AppCompatActivity() {
    private lateinit var dbFire: FirebaseFirestore

    /**
     * Two players: index 0 is the user and index 1 is the machine in every array below. The arrays
     * are sized from this value at construction, and endCorrection loops over the same count.
     */
    private var userNbr = 2

    /**
     * One answer TextView per player for each category; the slots stay null until the first
     * timer's finish builds the rows.
     */
    private val tvBoy= arrayOfNulls<TextView>(userNbr)
    private val tvGirl= arrayOfNulls<TextView>(userNbr)
    private val tvAnimal= arrayOfNulls<TextView>(userNbr)
    private val tvVegetable= arrayOfNulls<TextView>(userNbr)
    private val tvFruit= arrayOfNulls<TextView>(userNbr)
    private val tvInanimate= arrayOfNulls<TextView>(userNbr)
    private val tvJob= arrayOfNulls<TextView>(userNbr)
    private val tvCountries= arrayOfNulls<TextView>(userNbr)
    private val tvCity= arrayOfNulls<TextView>(userNbr)

    /**
     * Radio groups whose checked ids endCorrection turns into scores; reading them before the rows
     * exist makes its !! throw.
     */
    private val groupBoy= arrayOfNulls<RadioGroup>(userNbr)
    private val groupGirl= arrayOfNulls<RadioGroup>(userNbr)
    private val groupAnimal= arrayOfNulls<RadioGroup>(userNbr)
    private val groupVegetable= arrayOfNulls<RadioGroup>(userNbr)
    private val groupFruit= arrayOfNulls<RadioGroup>(userNbr)
    private val groupInanimate= arrayOfNulls<RadioGroup>(userNbr)
    private val groupJob= arrayOfNulls<RadioGroup>(userNbr)
    private val groupCountries= arrayOfNulls<RadioGroup>(userNbr)
    private val groupCity= arrayOfNulls<RadioGroup>(userNbr)

    /**
     * Row containers, each holding a radio group followed by the answer text, appended to the
     * matching category layout.
     */
    private val lBoy= arrayOfNulls<LinearLayout>(userNbr)
    private val lGirl= arrayOfNulls<LinearLayout>(userNbr)
    private val lAnimal= arrayOfNulls<LinearLayout>(userNbr)
    private val lVegetable= arrayOfNulls<LinearLayout>(userNbr)
    private val lFruit= arrayOfNulls<LinearLayout>(userNbr)
    private val lInanimate= arrayOfNulls<LinearLayout>(userNbr)
    private val lJob= arrayOfNulls<LinearLayout>(userNbr)
    private val lCountries= arrayOfNulls<LinearLayout>(userNbr)
    private val lCity= arrayOfNulls<LinearLayout>(userNbr)

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_off2_correction)

        dbFire = FirebaseFirestore.getInstance()

        // Runs on every opening of this page, so the stored trial counter advances each time.
        prepareNat()
        langInterface()

        prepareAD(this)
        // Set true while this page is open; start3 clears it before moving on.
        App.isInPage = true

        // Keeps the screen awake during the timed correction; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Wait state: only the wait text and loader are visible until the first timer finishes and
        // the rows are built.
        findViewById<TextView>(R.id.tv_wait).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.l_head).visibility = View.GONE
        findViewById<LinearLayout>(R.id.l_content).visibility = View.GONE

        if (App.lang == "ar") {
            // Shows the stored user name, or the localized word for me when the name is empty.
            findViewById<TextView>(R.id.tv_me).text = if (App.userName != "") App.userName else "أنا"
        } else if (App.lang == "fr") {
            findViewById<TextView>(R.id.tv_me).text = if (App.userName != "") App.userName else "Moi"
        } else {
            findViewById<TextView>(R.id.tv_me).text = if (App.userName != "") App.userName else "Me"
        }

        //-------------- Settings my name and machine name -------------
        findViewById<TextView>(R.id.tv_he).text = App.nameMachine
        // Each machine level name is matched in all three languages; a name matching none leaves
        // the layout's default image.
        if (App.nameMachine == "خبير" || App.nameMachine == "Expert") {
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_1)
        }
        if (App.nameMachine == "متوسط" || App.nameMachine == "Moyen" || App.nameMachine == "Medium") {
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_2)
        }
        if (App.nameMachine == "مبتدئ" || App.nameMachine == "Débutant" || App.nameMachine == "Beginner") {
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_3)
        }
        //-------------- Current ABC letter -------------
        if (App.lang == "ar") findViewById<TextView>(R.id.tv_currentABC1).text = "الحرف الحالي" else if (App.lang == "fr") findViewById<TextView>(R.id.tv_currentABC1).text = "La lettre actuelle" else findViewById<TextView>(R.id.tv_currentABC1).text = "Current letter"
        // Shown in uppercase with the default locale, while insertLayoutField compares against
        // App.currentABC as stored.
        findViewById<TextView>(R.id.tv_currentABC2).text = App.currentABC.uppercase(Locale.getDefault())

        //------- Start timer in bottom (Waiting please, ....) -------
        startTimer1()

        //------- End correction and go to result page -------
        findViewById<Button>(R.id.btn_end).setOnClickListener() {
            // Ending early takes the same path as the timeout, scoring whatever marks are set at
            // that moment.
            start3()
        }
    }

    /**
     * Fills the static labels from the chosen language's string resources; any value other than
     * "ar" or "fr" falls back to English.
     */
    private fun langInterface(){
        if (App.lang == "ar") {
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
        } else if (App.lang == "fr") {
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
        } else {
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

    private fun start3() {
        // Cancels the timer started last, so a press during the correction countdown stops it from
        // calling start3 a second time. endCorrection needs the rows, which exist only after the
        // first timer has finished.
        App.count.cancel()
        // Scores are written to App before the next activity is started.
        endCorrection()
        App.isInPage = false
        //------- End correction and go to result page -------
        val intent = Intent(this, PageOff3Result::class.java)
        startActivity(intent)
    }


    //------------------------------  Start count down -------------------------------------
    private fun startTimer1() {
        // Fills and thickens the bar before the correction countdown drains it.
        findViewById<ProgressBar>(R.id.simpleProgressBar).scaleY = 2f
        findViewById<ProgressBar>(R.id.simpleProgressBar).progress = 100

        // A two-second delay with no tick work. Its finish builds both rows and then starts the
        // correction countdown, which replaces App.count.
        App.count = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_wait).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_loader).visibility = View.GONE
                findViewById<LinearLayout>(R.id.l_head).visibility = View.VISIBLE
                // Player rows are added before machine rows, so the player's row comes first in
                // each category layout.
                insertLayoutFieldOfMe()
                insertLayoutFieldOfMachine()
                findViewById<LinearLayout>(R.id.l_content).visibility = View.VISIBLE

                startTimer2()
            }
        }
        App.count.start()
    }

    /**
     * Index 0: builds the player's own rows from the App value fields.
     */
    private fun insertLayoutFieldOfMe(){
        insertLayoutField(App.valBoy, tvBoy, groupBoy, lBoy, findViewById<LinearLayout>(R.id.layoutBoy), 0)
        insertLayoutField(App.valGirl, tvGirl, groupGirl, lGirl, findViewById<LinearLayout>(R.id.layoutGirl), 0)
        insertLayoutField(App.valAnimal, tvAnimal, groupAnimal, lAnimal, findViewById<LinearLayout>(R.id.layoutAnimal), 0)
        insertLayoutField(App.valVegetable, tvVegetable, groupVegetable, lVegetable, findViewById<LinearLayout>(R.id.layoutVegetable), 0)
        insertLayoutField(App.valFruit, tvFruit, groupFruit, lFruit, findViewById<LinearLayout>(R.id.layoutFruit), 0)
        insertLayoutField(App.valInanimate, tvInanimate, groupInanimate, lInanimate, findViewById<LinearLayout>(R.id.layoutInanimate), 0)
        insertLayoutField(App.valJob, tvJob, groupJob, lJob, findViewById<LinearLayout>(R.id.layoutJob), 0)
        insertLayoutField(App.valCountries, tvCountries, groupCountries, lCountries, findViewById<LinearLayout>(R.id.layoutCountries), 0)
        insertLayoutField(App.valCity, tvCity, groupCity, lCity, findViewById<LinearLayout>(R.id.layoutCity), 0)
    }

    private fun insertLayoutFieldOfMachine(){
        // Machine answers must be drawn first, because the calls below read the App.valM fields
        // set there.
        addValFieldOfMachine()
        insertLayoutField(App.valMBoy, tvBoy, groupBoy, lBoy, findViewById<LinearLayout>(R.id.layoutBoy), 1)
        insertLayoutField(App.valMGirl, tvGirl, groupGirl, lGirl, findViewById<LinearLayout>(R.id.layoutGirl), 1)
        insertLayoutField(App.valMAnimal, tvAnimal, groupAnimal, lAnimal, findViewById<LinearLayout>(R.id.layoutAnimal), 1)
        insertLayoutField(App.valMVegetable, tvVegetable, groupVegetable, lVegetable, findViewById<LinearLayout>(R.id.layoutVegetable), 1)
        insertLayoutField(App.valMFruit, tvFruit, groupFruit, lFruit, findViewById<LinearLayout>(R.id.layoutFruit), 1)
        insertLayoutField(App.valMInanimate, tvInanimate, groupInanimate, lInanimate, findViewById<LinearLayout>(R.id.layoutInanimate), 1)
        insertLayoutField(App.valMJob, tvJob, groupJob, lJob, findViewById<LinearLayout>(R.id.layoutJob), 1)
        insertLayoutField(App.valMCountries, tvCountries, groupCountries, lCountries, findViewById<LinearLayout>(R.id.layoutCountries), 1)
        insertLayoutField(App.valMCity, tvCity, groupCity, lCity, findViewById<LinearLayout>(R.id.layoutCity), 1)
    }

    private fun addValFieldOfMachine(){
        // The machine's level decides how often it answers each field.
        val levelMachine = App.levelMachine

        var arrDataAbc: Array<String>? = null

        if (App.lang == "ar") {
            // Fields are read by position: 0 boy, 1 girl, 2 city, 3 countries, 4 animal, 5
            // inanimate, 7 job, 8 fruit, and vegetables at 9 here but at 6 in the French and
            // English tables. An entry with fewer than ten ";"-separated fields makes get() throw.
            arrDataAbc = App.dbABC_ar[App.currentABC]?.split(";")?.toTypedArray()
        } else if (App.lang == "fr") {
            arrDataAbc = App.dbABC_fr[App.currentABC]?.split(";")?.toTypedArray()
        } else {
            arrDataAbc = App.dbABC_en[App.currentABC]?.split(";")?.toTypedArray()
        }

        // The machine answers a field only when the draw beats its level; otherwise it stays empty
        App.valMBoy= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(0)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMGirl= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(1)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMAnimal= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(4)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMVegetable= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(if (App.lang == "ar") 9 else 6)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMFruit= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(8)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMInanimate= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(5)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMJob= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(7)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMCountries= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(3)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
        App.valMCity= if (Random.nextInt(0,100) > 100-levelMachine) arrDataAbc?.get(2)?.split("-")?.toTypedArray()?.let { it[Random.nextInt(0, it.size)] }.toString() else ""
    }

    /**
     * Builds one row for player index i and appends it to layout. The row holds a radio group with
     * Wrong and Correct, followed by the answer text. Correct is preselected, and the first-letter
     * check below can switch the mark to Wrong and lock the pair.
     */
    private fun insertLayoutField(vField:String, tv:Array<TextView?>, group:Array<RadioGroup?>, l:Array<LinearLayout?>, layout:LinearLayout?, i:Int){
        // Each call replaces slot i; an earlier row for the same index would stay in layout but
        // drop out of the arrays.
        l[i] = LinearLayout(this)

        tv[i] = TextView(this)
        group[i] = RadioGroup(this)

        tv[i]?.text = vField
        tv[i]?.let {
            TextViewCompat.setTextAppearance(it, R.style.TextViewPage5)
        }
        group[i]?.orientation = RadioGroup.HORIZONTAL
        group[i]?.tag = "me"

        val rbtnWrong = RadioButton(this)
        rbtnWrong.text = if (App.lang=="ar") "خاطئ" else if (App.lang=="fr") "Faux" else "Wrong"
        // endCorrection subtracts 1 from the checked id, so Wrong (id 0) scores -1 and Correct (id
        // 2) scores 1.
        rbtnWrong.id = 0
        group[i]?.addView(rbtnWrong)

        val rbtnTrue = RadioButton(this)
        rbtnTrue.text = if (App.lang=="ar") "صحيح" else "Correct"
        rbtnTrue.isChecked = true
        rbtnTrue.id = rbtnWrong.id+2
        group[i]?.addView(rbtnTrue)

        // Check the exist first letter of word
        val fl = vField.replace("\\s".toRegex(), "")
        // Whitespace is removed first, so "New York" is checked as "NewYork". An answer shorter
        // than two characters after that, including an empty one, is marked Wrong and locked in
        // both rows.
        if (fl != "" && fl.length >= 2) {
            // Accented e forms map to e and two alef forms map to one, so with App.currentABC "e"
            // the answer "Éric" passes. The comparison uses lowercase with the default locale.
            var firstLetter = if (fl[0].toString().lowercase(Locale.getDefault()) == "é") "e" else if (fl[0].toString().lowercase(Locale.getDefault()) == "è") "e" else if (fl[0].toString().lowercase(Locale.getDefault()) == "إ") "أ" else if (fl[0].toString().lowercase(Locale.getDefault()) == "ا") "أ" else fl[0].toString().lowercase(Locale.getDefault())

            if (firstLetter != App.currentABC){
                rbtnWrong.isChecked = true
                // Only the machine's mismatched answer is locked; the player's mismatched answer
                // stays editable, so it can be switched back to Correct.
                if (i==1) {
                    rbtnWrong.isEnabled = false
                    rbtnTrue.isEnabled = false
                }
            }
        } else
        {
            rbtnWrong.isChecked = true
            rbtnWrong.isEnabled = false
            rbtnTrue.isEnabled = false
        }

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tv[i]?.layoutParams= params
        tv[i]?.gravity= Gravity.CENTER
        l[i]?.addView(group[i])
        l[i]?.addView(tv[i])

        // A null layout skips the add, leaving the row only in the arrays.
        layout?.addView(l[i]) //<--- To set this layout into main layout
    }

    /**
     * Counts openings of this page in stored preferences and loads a native ad into my_template
     * only once the trial is over and App.enableAdsNat is on. With App.nbrTryNatMax 3, the first
     * three openings store counts 1 to 3 and show no ad. The fourth stores 4, turns the trial off
     * and loads an ad in that same call.
     */
    private fun prepareNat() {
        val myPreferences = MyPreferences(this)
        App.natAdsInTry = myPreferences.getBoolean("natAdsInTry", true)
        if (App.natAdsInTry) {
            var nbrTryNat = myPreferences.getInt("nbrTryNat", 0)
            nbrTryNat += 1 // Add one time
            if (nbrTryNat > App.nbrTryNatMax) {
                App.natAdsInTry = false
                // Saved so later openings skip the counting; the count itself is still written
                // below.
                myPreferences.putBoolean("natAdsInTry", false)
            }
            myPreferences.putInt("nbrTryNat", nbrTryNat)
        }
        if (App.enableAdsNat && !App.natAdsInTry) {
            //-------------- Native Advanced ---------------------
            MobileAds.initialize(this) {
                Log.d(TAG, "Google SDK Initialized")
                val builder =
                    AdLoader.Builder(this, App.ads_nat)
                builder.forNativeAd() { nativeAd ->
                    Log.d(TAG, "Native Ad Loaded")
                    if (isDestroyed) { //make sure the activity is not destroyed before doing anything
                        nativeAd.destroy()
                        Log.d(TAG, "Native Ad Destroyed")
                        return@forNativeAd
                    }

                    // Default template style; the template is made visible only after an ad
                    // arrives.
                    val styles =
                        NativeTemplateStyle.Builder().build()
                    findViewById<TemplateView>(R.id.my_template).setStyles(styles)
                    findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                    findViewById<TemplateView>(R.id.my_template).setNativeAd(nativeAd)
                }
                val adLoader: AdLoader =
                    builder.withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(TAG, "Native Ad Failed To Load")
                            // On failure the template stays hidden.
                            findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                        }
                    }).withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .build()
                    ).build()
                adLoader.loadAd(AdRequest.Builder().build())
            }

        }
    }

    //------------------------------  Start count down -------------------------------------
    private fun startTimer2() {
        // The total is kept so each tick can turn the remaining time into a percentage.
        val time = App.timeCorrection_joint
        App.count = object : CountDownTimer(App.timeCorrection_joint.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45,999 ms left shows as 45.
                val secondsUntilFinished = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tv_timeTest).text = if (App.lang=="ar") "الوقت: "+secondsUntilFinished +"  (ث)" else if (App.lang=="fr") "Temps : "+secondsUntilFinished +" (s)" else "Time: "+secondsUntilFinished +" (s)"

                // With a total of 60,000 ms and 45,000 left, the bar shows 75.
                val value = ((millisUntilFinished.toFloat()/time.toFloat())*100).toInt()

                findViewById<ProgressBar>(R.id.simpleProgressBar).progress = value
            }

            override fun onFinish() {
                // The timeout ends the correction the same way as the end button.
                start3()
            }
        }
        App.count.start()
    }

    /**
     * Copies each radio group's mark into the App note fields: index 0 goes to the player's notes
     * and index 1 to the machine's. A checked id of 0 or 2 becomes -1 or 1. Every group must
     * already exist, because !! throws on a null slot.
     */
    private fun endCorrection(){
        for (i in 0 until userNbr){
            val valBoy = groupBoy[i]?.checkedRadioButtonId?.minus(1)!!
            val valGirl = groupGirl[i]?.checkedRadioButtonId?.minus(1)!!
            val valAnimal = groupAnimal[i]?.checkedRadioButtonId?.minus(1)!!
            val valVegetable = groupVegetable[i]?.checkedRadioButtonId?.minus(1)!!
            val valFruit = groupFruit[i]?.checkedRadioButtonId?.minus(1)!!
            val valInanimate = groupInanimate[i]?.checkedRadioButtonId?.minus(1)!!
            val valJob = groupJob[i]?.checkedRadioButtonId?.minus(1)!!
            val valCountries = groupCountries[i]?.checkedRadioButtonId?.minus(1)!!
            val valCity = groupCity[i]?.checkedRadioButtonId?.minus(1)!!

            if (i==0){
                App.noteBoy = valBoy
                App.noteGirl = valGirl
                App.noteAnimal = valAnimal
                App.noteVegetable = valVegetable
                App.noteFruit = valFruit
                App.noteInanimate = valInanimate
                App.noteJob = valJob
                App.noteCountries = valCountries
                App.noteCity = valCity
            } else {
                App.noteMBoy = valBoy
                App.noteMGirl = valGirl
                App.noteMAnimal = valAnimal
                App.noteMVegetable = valVegetable
                App.noteMFruit = valFruit
                App.noteMInanimate = valInanimate
                App.noteMJob = valJob
                App.noteMCountries = valCountries
                App.noteMCity = valCity
            }
        }
    }

    /**
     * Back does not leave the page: without calling super, it only shows the offline confirm
     * dialog at full width.
     */
    override fun onBackPressed() {
        initAlertConfirmDialogOffLine(this)
        App.alertConfirm.show()
        App.alertConfirm.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the keep-awake flag set in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
