/*
 * Runs one round of a multiplayer word game in which the player fills nine category fields with
 * words starting with the round's letter before a countdown ends. onCreate bumps Firestore
 * counters, resets this player's per-category notes, registers snapshot listeners, prepares a
 * native ad and shows a loading dialog. That dialog reads the round letter three seconds later and
 * then starts the round timer. Round state is shared through the App object and documents reached
 * via refDoc. The master ends the round by writing 2 into the "start" document, and every client's
 * listener then saves its answers and opens the correction page.
 */
package sabe.developer.waladbint

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

import java.util.Locale

class PageOn2Game : AppCompatActivity() {

    /**
     * Assigned in onCreate. refDoc reads it, so no document access may happen before that
     * assignment.
     */
    private lateinit var dbFire : FirebaseFirestore
    private lateinit var preferences : MyPreferences
    /**
     * Built by initDialogLoading. onCreate must call that before dlg.show(), or the lateinit
     * access throws.
     */
    private lateinit var dlg: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_on2_game)

        dbFire = FirebaseFirestore.getInstance()
        preferences = MyPreferences(this)
        // onPause checks this flag. The "start" listener clears it just before moving to the
        // correction page, so only other ways of leaving the page reach errorHome.
        App.isInPage = true
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        App.usedABCNumber = App.usedABCNumber + 1
        // The name "info" is the one case refDoc maps to the fixed group/info document, outside
        // the room path.
        refDoc("info").update("nbrM",FieldValue.increment(1))

        // Reads this player's own document. A usedABCNumber of 0 means endTour has never run for
        // this player, and only then are the five stored preference strings blanked. The cast
        // expects the field to be stored as a number.
        refDoc(App.id).get().addOnSuccessListener {
            if(it.exists()){
                val usedABCNumber = it.get("usedABCNumber") as Long
                if(usedABCNumber == 0L){
                    preferences.putString("prABC","")
                    preferences.putString("prABCNote","")
                    preferences.putString("prRankingNumber","")
                    preferences.putString("prRankingName","")
                    preferences.putString("prRankingNote","")
                }
                // All nine notes are zeroed whenever the document exists, whatever usedABCNumber
                // is. These are separate writes, so each one succeeds or fails on its own.
                refDoc(App.id).update("noteBoy",0)
                refDoc(App.id).update("noteGirl",0)
                refDoc(App.id).update("noteAnimal",0)
                refDoc(App.id).update("noteVegetable",0)
                refDoc(App.id).update("noteFruit",0)
                refDoc(App.id).update("noteInanimate",0)
                refDoc(App.id).update("noteJob",0)
                refDoc(App.id).update("noteCountries",0)
                refDoc(App.id).update("noteCity",0)
            }
        }

        // Listeners are registered with this activity as owner, so Firestore detaches them when
        // the activity stops.
        listenerDoc()

        prepareNat()

        prepareAD(this)

        initDialogLoading()
        dlg.show()
        // Called after show so that the dialog's width stretches to the full screen.
        dlg.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // A successful press adds one to userFinishNumber in "data" and disables the button, so a
        // player is counted once. The "data" listener then re-checks the early-finish rules. When
        // offline, only a message appears and the button stays enabled for another try.
        findViewById<Button>(R.id.btn_end).setOnClickListener{
            if(isInternetAvailable(this)) {
                refDoc("data").update("userFinishNumber",FieldValue.increment(1))
                findViewById<Button>(R.id.btn_end).isEnabled = false
            } else {
                when (App.lang) {
                    "ar" -> show(this,"يجب الاتصال بشبكة الانترنت")
                    "fr" -> show(this,"Vous devez être connecté à Internet")
                    else -> show(this,"You must be connected to the Internet")
                }
            }
        }
    }

    /**
     * Any App.lang other than "ar" or "fr" falls through to English. It is called only after
     * currentABC has been fetched, because the info line embeds that letter.
     */
    private fun langInterface(){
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
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_ar)
                findViewById<TextView>(R.id.info).text = "اكتب اسمًا يبدأ بالحرف ${App.currentABC} لكل فئة أدناه:"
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
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_fr)
                findViewById<TextView>(R.id.info).text = "Donner un nom qui commence par la lettre ${App.currentABC.uppercase(Locale("fr", "FR"))} pour chaque catégorie ci_dessous :"
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            else -> {
                findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_en)
                findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_en)
                findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_en)
                findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_en)
                findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_en)
                findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_en)
                findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_en)
                findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_en)
                findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_en)
                findViewById<TextView>(R.id.info).text = "Give a name starting with the letter ${App.currentABC.uppercase(Locale("en", "US"))} for each category below:"
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_en)
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }

    /**
     * The dialog can't be dismissed by the user; only the timer's onFinish closes it.
     */
    private fun initDialogLoading(){
        dlg = Dialog(this)
        dlg.setContentView(R.layout.dlg_loading)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)

        dlg.findViewById<TextView>(R.id.tv_message).text = when (App.lang) {
            "ar" -> "جاري تحميل معطيات هذه الجولة ..."
            "fr" -> "Chargement des données de ce tour en cours ..."
            else -> "Loading data for this round ..."
        }
        
        // onTick does nothing. The timer only delays the fetch of the round letter by 3000 ms.
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish(){
                // The get is only issued here. startTimer and dismiss below run right away rather
                // than in its success callback, so the round clock starts even if the fetch is
                // slow or fails, and the letter, hints and labels fill in whenever the result
                // arrives.
                refDoc("data").get().addOnSuccessListener {
                    if(it.exists()){
                        App.currentABC = it.get("currentABC") as String
                        // Only non-master players append the letter to App.usedABC in this code.
                        if(!App.master) {
                            App.usedABC += App.currentABC
                        }
                        findViewById<TextView>(R.id.tv_currentABC1).text = when (App.lang) {
                            "ar" -> "الحرف الحالي"
                            "fr" -> "La lettre actuelle"
                            else -> "Current letter"
                        }
                        // The letter is upper-cased with a French locale whatever the interface
                        // language.
                        findViewById<TextView>(R.id.tv_currentABC2).text = App.currentABC.uppercase(Locale("fr", "FR"))
                        findViewById<EditText>(R.id.et_name_boy).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_girl).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_animal).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_vegetable).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_fruit).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_inanimate).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_job).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_countries).hint = App.currentABC+"..."
                        findViewById<EditText>(R.id.et_name_city).hint = App.currentABC+"..."
                        langInterface()
                    }
                }
                startTimer()
                dlg.dismiss()
            }
        }.start()
    }

    /**
     * The duration is App.timeGamer_joint in milliseconds. The timer is stored in App.count so
     * that listenerDoc can cancel it when the round ends early.
     */
    private fun startTimer(){
        // Doubles the bar's height, which starts full at 100.
        findViewById<ProgressBar>(R.id.simpleProgressBar).setScaleY(2f)
        findViewById<ProgressBar>(R.id.simpleProgressBar).setProgress(100)
        val time = App.timeGamer_joint
        App.count= object : CountDownTimer(time.toLong(), 1000){
            override fun onTick(millisUntilFinished: Long){
                val timeTest = when (App.lang) {
                    "ar" -> "الوقت: ${(millisUntilFinished / 1000)}  (ث)"
                    "fr" -> "Temps : ${(millisUntilFinished / 1000)} (s)"
                    else -> "Time: ${(millisUntilFinished / 1000)} (s)"
                }
                findViewById<TextView>(R.id.tv_timeTest).text = timeTest
                // Float division keeps the fraction. With time 60000 and 45000 ms left, this gives
                // 0.75 × 100 = 75, whereas integer division would give 0.
                val progress = ((millisUntilFinished.toFloat()/time.toFloat())*100).toInt()
                findViewById<ProgressBar>(R.id.simpleProgressBar).setProgress(progress)
            }
            override fun onFinish(){
                if (isInternetAvailable(this@PageOn2Game)) {
                    // Only the master writes start=2, which ends the round for everyone. Others
                    // start a 5-second wait for that write.
                    if (App.master) {
                        refDoc("start").update("start", 2)
                    } else {
                        isMasterOnlineTimer()
                    }
                }
                else {
                    show(this@PageOn2Game, when (App.lang) {"ar" -> "يجب الاتصال بشبكة الانترنيت"
                        "fr" -> "Vous devez vous connecter à Internet"
                        else -> "You must connect to the internet"
                    })
                    // Retry for a few seconds while the connection comes back
                    object : CountDownTimer(3000, 1000){
                        // Ticks fall at about 3, 2 and 1 seconds left. For the master, the first
                        // online tick writes start=2, and cancel stops the timer so onFinish and
                        // its alert never run. A non-master always reaches onFinish.
                        override fun onTick(millisUntilFinished: Long){
                            if (isInternetAvailable(this@PageOn2Game)) {
                                if (App.master) {
                                    refDoc("start").update("start", 2)
                                    cancel()
                                }
                            }
                        }
                        override fun onFinish(){
                            initAlertInfoDialog(this@PageOn2Game,1)
                            App.alertInfo.show()
                        }
                    }.start()
                }
            }
        }
        App.count.start()
    }

    /**
     * Runs when the "start" listener sees 2 and reads the fields as they are at that moment.
     * Answers are written only if reading the player's document completes successfully. The final
     * increment is what makes onCreate skip the preference reset on later rounds.
     */
    private fun endTour(){
        refDoc(App.id).get().addOnCompleteListener {
            if(it.isSuccessful) {
                refDoc(App.id).update("valBoy",findViewById<EditText>(R.id.et_name_boy).text.toString())
                refDoc(App.id).update("valGirl",findViewById<EditText>(R.id.et_name_girl).text.toString())
                refDoc(App.id).update("valAnimal",findViewById<EditText>(R.id.et_name_animal).text.toString())
                refDoc(App.id).update("valVegetable",findViewById<EditText>(R.id.et_name_vegetable).text.toString())
                refDoc(App.id).update("valFruit",findViewById<EditText>(R.id.et_name_fruit).text.toString())
                refDoc(App.id).update("valInanimate",findViewById<EditText>(R.id.et_name_inanimate).text.toString())
                refDoc(App.id).update("valJob",findViewById<EditText>(R.id.et_name_job).text.toString())
                refDoc(App.id).update("valCountries",findViewById<EditText>(R.id.et_name_countries).text.toString())
                refDoc(App.id).update("valCity",findViewById<EditText>(R.id.et_name_city).text.toString())
                refDoc(App.id).update("usedABCNumber",FieldValue.increment(1))
            }
        }
    }

    /**
     * Replaces App.count with a 5-second timer. If start=2 arrives within that window, the
     * listener's App.count.cancel() stops this timer and no alert shows. Otherwise alert type 1
     * appears.
     */
    private fun isMasterOnlineTimer() {
        App.count= object : CountDownTimer(5000, 1000){
            override fun onTick(millisUntilFinished: Long){}
            override fun onFinish(){
                initAlertInfoDialog(this@PageOn2Game,1)
                App.alertInfo.show()
            }
        }.start()
    }

    /**
     * super is not called, so back never closes the page directly; a confirmation dialog is shown
     * instead.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        App.alertConfirm.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun listenerDoc(){
        refDoc("start").addSnapshotListener(this) { snapshot, _->
            if (snapshot != null && snapshot.exists()){
                // Comparing the string form matches 2 whether the field is stored as a number or
                // as text.
                if (snapshot.get("start").toString() == "2"){
                    // Cancels whichever timer App.count holds at that moment: the round timer, or
                    // the master-wait timer.
                    App.count.cancel()
                    endTour()
                    App.isInPage = false
                    startActivity(Intent(this, PageOn3Correction::class.java))
                }
            }
        }
        refDoc("data").addSnapshotListener(this) { snapshot, _->
            if (snapshot != null && snapshot.exists()){
                // The cast expects a Boolean field. When masterIn is false, only non-master
                // players see alert type 0.
                val masterIn = snapshot.get("masterIn") as Boolean
                if (!masterIn) {
                    if(!App.master) {
                        initAlertInfoDialog(this, 0)
                        App.alertInfo.show()
                        App.alertInfo.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    }
                }
                // These are the early-finish rules, and only the master acts on them. Rule 1 needs
                // every player finished. Rule 2 needs more than half: with 5 players userNumber/2 is
                // 2, so 3 must finish. Rule 3 needs at least two finishers, and rule 4 needs at
                // least one.
                when(snapshot.get("ruleFinishGame").toString().toInt()){
                    1 -> {
                        val userFinishNumber = snapshot.get("userFinishNumber") as Long
                        val userNumber = snapshot.get("userNumber") as Long
                        if (userFinishNumber == userNumber){
                            if(App.master) {
                                App.count.cancel()
                                refDoc("start").update("start", 2)
                            }
                        }
                    }
                    2 -> {
                        val userFinishNumber = snapshot.get("userFinishNumber") as Long
                        val userNumber = snapshot.get("userNumber") as Long
                        // Integer division: with 4 players, 4/2 = 2, so 3 must finish. Exactly
                        // half is not enough.
                        if (userFinishNumber > userNumber/2){
                            if(App.master) {
                                App.count.cancel()
                                refDoc("start").update("start", 2)
                            }
                        }
                    }
                    3 -> {
                        val userFinishNumber = snapshot.get("userFinishNumber") as Long
                        if (userFinishNumber > 1){
                            if(App.master) {
                                App.count.cancel()
                                refDoc("start").update("start", 2)
                            }
                        }
                    }
                    4 -> {
                        val userFinishNumber = snapshot.get("userFinishNumber") as Long
                        if (userFinishNumber > 0){
                            if(App.master) {
                                App.count.cancel()
                                refDoc("start").update("start", 2)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires when the user leaves the page by any route other than the round-end path, for example
     * home or switching apps.
     */
    override fun onPause() {
        super.onPause()
        if(App.isInPage) {
            errorHome(
                this, when (App.lang) {
                    "ar" -> "فقد الاتصال مع الغرفة"
                    "fr" -> "La connexion avec le serveur a été perdue"
                    else -> "Lost connection with the room"
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the flag added in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Counts page openings in nbrTryNat while natAdsInTry is true. Once the count passes
     * App.nbrTryNatMax, the flag is saved as false and counting stops. With a maximum of 3,
     * openings 1 to 3 load no ad, and the 4th flips the flag and loads one in the same call,
     * because the check below reads the updated App value.
     */
    private fun prepareNat(){
        val myPreferences = MyPreferences(this)
        App.natAdsInTry = myPreferences.getBoolean("natAdsInTry",true)
        if (App.natAdsInTry) {
            val nbrTryNat = myPreferences.getInt("nbrTryNat",0) + 1
            if (nbrTryNat > App.nbrTryNatMax) {
                App.natAdsInTry = false
                myPreferences.putBoolean("natAdsInTry",false)
            }
            myPreferences.putInt("nbrTryNat",nbrTryNat)
        }

        if (App.enableAdsNat && !App.natAdsInTry) {
            MobileAds.initialize(this) { initializationStatus ->
                Log.d(ContentValues.TAG, "Google SDK Initialized")
                val adLoader = AdLoader.Builder(this@PageOn2Game, App.ads_nat)
                        .forNativeAd { ad: NativeAd ->
                            Log.d(ContentValues.TAG, "Native Ad Loaded")
                            // If the ad arrives after the activity is destroyed, it is destroyed
                            // instead of being bound to a view that is gone.
                            if (isDestroyed) {
                                ad.destroy()
                                Log.d(ContentValues.TAG, "Native Ad Destroyed")
                                return@forNativeAd
                            }
                            val styles = NativeTemplateStyle.Builder().build()
                            findViewById<TemplateView>(R.id.my_template).setStyles(styles)
                            findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                            findViewById<TemplateView>(R.id.my_template).setNativeAd(ad)
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Log.d(ContentValues.TAG, "Native Ad Failed To Load")
                                // Hides the template so that no empty ad area stays on screen.
                                findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                            }
                        })
                        .withNativeAdOptions(NativeAdOptions.Builder().build())
                        .build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    //------------------------- Firestore -------------------------------------------------------
    fun refDoc(name:String):DocumentReference{
        // Every other name, including "data", "start" and the player's App.id, resolves under
        // rootCollection/rootDocument/App.code, the room's subcollection. App.code must be set
        // before any call.
        return if(name == "info"){
            dbFire.collection("group").document("info")
        } else{
            dbFire.collection(App.rootCollection).document(App.rootDocument).collection(App.code).document(name)
        }
    }
}
