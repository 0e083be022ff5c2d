/*
 * Runs the app's home screen. It restores the saved language and round settings from
 * MyPreferences, puts every label into Arabic, French or English, and opens a dialog for each menu
 * image. Every dialog uses the single dlg field: an init method builds a new Dialog into it, and
 * the caller then calls show and widens the window, so init must always come before show. Online
 * play goes through Firestore. The shared "info" document supplies the ad settings and the root
 * path, and refDoc builds each game document under App.code, either creating a game as host or
 * joining one as a guest. Offline play against a machine waits three seconds and then opens
 * PageOff1Game, and onStart copies the settings kept in the global App object into their _joint
 * twins.
 */
package sabe.developer.waladbint

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

import java.util.Date

import kotlin.random.Random

/**
 * Each flow leaves its results in the global App object (code, id, master, player name and round
 * timings) before it starts the next activity. No values are passed in Intent extras.
 */
class PageMain : AppCompatActivity() {

    /**
     * Assigned only inside the create and join dialogs, just before anonymous sign-in. It must not
     * be read before one of those flows has run.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Set together with mFirebaseAnalytics inside the create and join dialogs. It is lateinit, so
     * reading it before either dialog's Yes handler has run would throw.
     */
    private lateinit var mFirebaseAuth: FirebaseAuth
    /**
     * Firestore handle used by refDoc. It is set in onCreate before initAdsPreferences starts its
     * first read.
     */
    private lateinit var dbFire : FirebaseFirestore
    /**
     * Local key-value store for the language, player name, round settings, ad try counters and the
     * last game's summary.
     */
    private lateinit var preferences: MyPreferences
    /**
     * The one dialog slot shared by all the dialogs below, and each init method overwrites it. A
     * handler that dismisses the current dialog and builds the next one must dismiss first, while
     * dlg still points at the old dialog.
     */
    private lateinit var dlg : Dialog
    private  var mInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_main)

        preferences = MyPreferences(this)
        dbFire = FirebaseFirestore.getInstance()

        // Starts the remote ad-settings read early. Its result arrives later through a listener
        // and does not hold up the rest of onCreate.
        initAdsPreferences()


        // An empty language means no choice has ever been saved. The language dialog is then shown
        // and cannot be cancelled, so the user must pick ar, fr or en before using the screen.
        App.lang = preferences.getString("lang","")
        if(App.lang == ""){
            initDlgLang()
            dlg.show()
            // Widens the window that show just created to the full screen width. The same
            // show-then-setLayout pair follows every dialog init call in this class.
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Clears the scores and letter count that an earlier game left in App, so a game started
        // from this screen begins at zero.
        App.usedABCNumber = 0
        App.scoreMCurrent = 0
        App.scoreMUser = 0
        App.scoreUser = 0
        App.scoreCurrent = 0

        preferences = MyPreferences(this)

        // Must run after App.lang is set, because it picks the label strings by that value.
        langInterface()

        // The network is checked on each tap rather than once at start, so a connection lost after
        // launch is still caught before the dialog opens.
        findViewById<ImageView>(R.id.btn_game_online).setOnClickListener{
            if(isInternetAvailable(this)){
                initDialogGameOnline(this)
                dlg.show()
                dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                // Any language other than ar and fr, including an empty one, falls back to
                // English. Every localized branch in this class follows the same rule.
                show(this,when (App.lang) {
                    "ar" -> "يجب أن تكون متصلاً بالإنترنت"
                    "fr" -> "Vous devez être connecté à Internet"
                    else -> "You must be connected to the Internet"
                })
            }
        }
        findViewById<ImageView>(R.id.btn_lang).setOnClickListener {
            initDlgLang()
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Settings can be changed without a connection. The dialog edits App.timeGamer,
        // App.timeCorrection and App.ruleFinishGame and saves them locally.
        findViewById<ImageView>(R.id.btn_config).setOnClickListener {
            initDialogConfig(this)
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Random mode also requires a connection, even though it ends in the offline game screen.
        findViewById<ImageView>(R.id.btn_random).setOnClickListener {
            if(isInternetAvailable(this)){
                initDialogRandom()
                dlg.show()
                dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }else{
                if(App.lang == "ar") {show(this,"يجب الاتصال بشبكة الانترنيت" )
                }else if(App.lang == "fr") {show(this,"Une connexion Internet est requise" )
                }else {
                    show(this,"Internet connection is required" )}
            }
        }

        findViewById<ImageView>(R.id.btn_new_machine).setOnClickListener {
            if(isInternetAvailable(this)){
                initDialogMachine(this)
                dlg.show()
                dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }else{
                if(App.lang == "ar") {show(this,"يجب الاتصال بشبكة الانترنيت" )
                }else if(App.lang == "fr") {show(this,"Une connexion Internet est requise" )
                }else {
                    show(this,"Internet connection is required" )}
            }
        }

        // Shows the summary of the last game stored in preferences. No network is needed.
        findViewById<ImageView>(R.id.btn_previous).setOnClickListener {
            initAlertPreviousDialog(this)
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The subject, the start of the body and the chooser title all reuse the same localized
        // share string. The body then adds the store page address built from this app's package
        // name.
        findViewById<Button>(R.id.share_btn).setOnClickListener {
            val sub = if (App.lang == "ar") { getString(R.string.title_share_ar)
            }else if (App.lang == "fr") {getString(R.string.title_share_fr)   }
            else { getString(R.string.title_share_en) }

            val text = if (App.lang == "ar") { getString(R.string.title_share_ar) +"\n https://play.google.com/store/apps/details?id=$packageName"
            }else if (App.lang == "fr"){getString(R.string.title_share_fr)+"\n https://play.google.com/store/apps/details?id=$packageName" }
            else { getString(R.string.title_share_en)+"\n https://play.google.com/store/apps/details?id=$packageName" }

            val myIntent = Intent(Intent.ACTION_SEND)
            myIntent.type = "text/plain"
            myIntent.putExtra(Intent.EXTRA_SUBJECT, sub)
            myIntent.putExtra(Intent.EXTRA_TEXT, text)
            myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if(App.lang == "ar"){
                startActivity(Intent.createChooser(myIntent, getString(R.string.title_share_ar)))
            }else if(App.lang == "fr"){
                startActivity(Intent.createChooser(myIntent, getString(R.string.title_share_fr)))
            }
            else{
                startActivity(Intent.createChooser(myIntent, getString(R.string.title_share_en)))
            }
        }

        // Opens the store listing through the market scheme. If no installed app handles that
        // scheme, startActivity throws ActivityNotFoundException and a long toast is shown
        // instead.
        findViewById<Button>(R.id.rate_btn).setOnClickListener {
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Impossible to find an application for the market", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * First fills the ad fields in App from the local cache. While the remote read is pending they
     * hold the last known values, or empty strings and a try limit of 2 on a first run. When the
     * "info" document arrives, its values overwrite both App and the cache and the ads are
     * prepared; if the document does not exist, nothing changes and no ad is prepared from here.
     * The casts and toInt calls expect every field to be present with the right type, so a missing
     * or non-numeric value makes them throw inside the listener.
     */
    private fun initAdsPreferences(){

        val preferences = MyPreferences(this)
        App.ads_id = preferences.getString("ads_id", "")
        App.ads_nat = preferences.getString("ads_nat", "")
        App.ads_int = preferences.getString("ads_int", "")
        App.nbrTryNatMax = preferences.getInt("nbrTryNatMax",2)
        App.nbrTryIntMax = preferences.getInt("nbrTryIntMax",2)

        // Ad settings are read from the remote "info" document and cached locally
        refDoc("info").get().addOnSuccessListener { snapshot ->
            if (snapshot.exists()) {
                App.ads_id = "${snapshot.get("id")}"
                App.ads_nat = "${snapshot.get("nat")}"
                App.ads_int = "${snapshot.get("int")}"
                // enableAdsInt and enableAdsNat are set only from the remote document in this
                // method. The cached isInt and isNat flags are written below but never read back
                // here.
                App.enableAdsInt = snapshot.get("isInt") as Boolean
                App.enableAdsNat = snapshot.get("isNat") as Boolean
                // The number is turned into text and parsed back. A stored Long 2 becomes "2" and
                // then Int 2.
                App.nbrTryNatMax = "${snapshot.get("nbrTryNatMax")}".toInt()
                App.nbrTryIntMax = "${snapshot.get("nbrTryIntMax")}".toInt()
                preferences.putString("ads_id",App.ads_id)
                preferences.putString("ads_nat",App.ads_nat)
                preferences.putString("ads_int",App.ads_int)
                preferences.putBoolean("isInt", snapshot.get("isInt") as Boolean)
                preferences.putBoolean("isNat", snapshot.get("isNat") as Boolean)
                preferences.putInt("nbrTryNatMax", "${snapshot.get("nbrTryNatMax")}".toInt())
                preferences.putInt("nbrTryIntMax", "${snapshot.get("nbrTryIntMax")}".toInt())

                // The ads are prepared only after the new settings are in App, because prepareNat
                // reads App.ads_nat and App.enableAdsNat.
                prepareAD(this)
                prepareNat()
            }
        }

        // This block runs before the remote read completes, so App.ads_id is still the cached
        // value here. A NameNotFoundException for the app's own package is ignored.
        try{
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID",App.ads_id)
        }catch (e: PackageManager.NameNotFoundException) {

        }
    }

    private fun startAdsInt() {


        val preferences = MyPreferences(this)
        App.intAdsInTry =  preferences.getBoolean("intAdsInTry", true )
        if (App.intAdsInTry) {
            val nbrInt = preferences.getInt("nbrTryInt",0) +1
            if (nbrInt > App.nbrTryIntMax) {
                App.intAdsInTry = false
                preferences.putBoolean("intAdsInTry",false)
            }
            preferences.putInt("nbrTryInt",nbrInt)
        }

        if (App.enableAdsInt && !App.intAdsInTry) {
            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this)
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.")
            }
        }
    }

    /**
     * Counts its calls in a saved counter and holds the native ad back while the app is still in
     * its try period. With nbrTryNatMax at 2, the first call stores 1 and the second stores 2. The
     * third stores 3, which exceeds 2, so natAdsInTry is saved as false and the ad is requested on
     * that same call. Once the flag is false the counter stops advancing, and each later call goes
     * straight to loading if enableAdsNat is true.
     */
    private fun prepareNat() {

        val preferences = MyPreferences(this)
        App.natAdsInTry = preferences.getBoolean("natAdsInTry", true)
        if (App.natAdsInTry) {
            val nbr = preferences.getInt("nbrTryNat",0) +1
            if (nbr > App.nbrTryNatMax) {
                App.natAdsInTry = false
                preferences.putBoolean("natAdsInTry", false)
            }
            preferences.putInt("nbrTryNat",nbr)
        }

        if (App.enableAdsNat && !App.natAdsInTry) {
            // The loader is built only inside the SDK initialization callback, so no ad request is
            // sent before the SDK reports that it is ready.
            MobileAds.initialize(this) { status ->
                Log.d(ContentValues.TAG, "Google SDK Initialized")

                // The ad unit comes from App.ads_nat, which the remote info document set just
                // before this method was called.
                val adLoader = AdLoader.Builder(this, App.ads_nat)
                    .forNativeAd { nativeAd ->

                        Log.d(ContentValues.TAG, "Native Ad Loaded")
                        // The ad can arrive after the activity has been destroyed. In that case
                        // the ad is destroyed instead of being attached to a view of a dead
                        // activity.
                        if (isDestroyed) {
                            nativeAd.destroy()
                            Log.d(ContentValues.TAG, "Native Ad Destroyed")
                            return@forNativeAd
                        }
                        // The template view is made visible only once an ad exists. If loading
                        // fails, the view stays as the layout defines it and the error is only
                        // logged.
                        val styles = NativeTemplateStyle.Builder().build()
                        findViewById<TemplateView>(R.id.my_template).setStyles(styles)
                        findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                        findViewById<TemplateView>(R.id.my_template).setNativeAd(nativeAd)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(ContentValues.TAG, "Native Ad load failed $adError")
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()
                adLoader.loadAd(AdRequest.Builder().build());
            }
        }
    }

    /**
     * Records which opponent was picked, calls newABCOffLine, and starts PageOff1Game after a
     * fixed delay. The CountDownTimer (3000 ms total, 1000 ms ticks) does nothing on its ticks and
     * serves only as that delay. It is not tied to the dialog, so dismissing the dialog does not
     * cancel the launch.
     */
    private fun newGameMachine(machine : String) {
        App.nameMachine = machine
        newABCOffLine()

        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                startActivity(
                    Intent(applicationContext, PageOff1Game::class.java)
                )
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()

    }

    /**
     * Builds the language picker into dlg. The title bar is removed and the background made
     * transparent so the layout's own shape shows, and back presses and outside taps are ignored.
     * Each button saves its code, sets App.lang, dismisses the dialog and starts a fresh PageMain.
     * That new instance reads the saved language in its onCreate and labels itself; the current
     * instance is not finished here.
     */
    private fun initDlgLang(){
        dlg = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dlg.setContentView(R.layout.dlg_lang)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val fr = dlg.findViewById<Button>(R.id.btn_fr)
        val ar = dlg.findViewById<Button>(R.id.btn_ar)
        val en = dlg.findViewById<Button>(R.id.btn_en)

        // The language is written before the restart, so the new instance's onCreate finds a
        // non-empty value and does not force this dialog again.
        fr.setOnClickListener {
            preferences.putString("lang","fr")
            App.lang = "fr"
            dlg.dismiss()
            startActivity(
                Intent(this, PageMain::class.java)            )
        }
        ar.setOnClickListener {
            preferences.putString("lang","ar")
            App.lang = "ar"
            dlg.dismiss()
            startActivity(
                Intent(this, PageMain::class.java)            )
        }
        en.setOnClickListener {
            preferences.putString("lang","en")
            App.lang = "en"
            dlg.dismiss()
            startActivity(
                Intent(this, PageMain::class.java)            )
        }
    }

    /**
     * Sets the six headings and the two buttons from the string resources for App.lang. Arabic
     * switches the two menu rows to right-to-left; French and any other value set them to
     * left-to-right.
     */
    private fun langInterface() {
        if(App.lang == "ar"){
            findViewById<TextView>(R.id.t1).text = getString(R.string.main_t1_ar)
            findViewById<TextView>(R.id.t2).text = getString(R.string.main_t2_ar)
            findViewById<TextView>(R.id.t3).text = getString(R.string.main_t3_ar)
            findViewById<TextView>(R.id.t4).text = getString(R.string.main_t4_ar)
            findViewById<TextView>(R.id.t5).text = getString(R.string.main_t5_ar)
            findViewById<TextView>(R.id.t6).text = getString(R.string.main_t6_ar)

            findViewById<LinearLayout>(R.id.l1).layoutDirection = View.LAYOUT_DIRECTION_RTL
            findViewById<LinearLayout>(R.id.l2).layoutDirection = View.LAYOUT_DIRECTION_RTL

            findViewById<Button>(R.id.share_btn).text = getString(R.string.main_share_btn_ar)
            findViewById<Button>(R.id.rate_btn).text = getString(R.string.main_rate_btn_ar)

        }else if(App.lang == "fr"){
            findViewById<TextView>(R.id.t1).text = getString(R.string.main_t1_fr)
            findViewById<TextView>(R.id.t2).text = getString(R.string.main_t2_fr)
            findViewById<TextView>(R.id.t3).text = getString(R.string.main_t3_fr)
            findViewById<TextView>(R.id.t4).text = getString(R.string.main_t4_fr)
            findViewById<TextView>(R.id.t5).text = getString(R.string.main_t5_fr)
            findViewById<TextView>(R.id.t6).text = getString(R.string.main_t6_fr)

            findViewById<LinearLayout>(R.id.l1).layoutDirection = View.LAYOUT_DIRECTION_LTR
            findViewById<LinearLayout>(R.id.l2).layoutDirection = View.LAYOUT_DIRECTION_LTR

            findViewById<Button>(R.id.share_btn).text = getString(R.string.main_share_btn_fr)
            findViewById<Button>(R.id.rate_btn).text = getString(R.string.main_rate_btn_fr)

        }else{
            findViewById<TextView>(R.id.t1).text = getString(R.string.main_t1_en)
            findViewById<TextView>(R.id.t2).text = getString(R.string.main_t2_en)
            findViewById<TextView>(R.id.t3).text = getString(R.string.main_t3_en)
            findViewById<TextView>(R.id.t4).text = getString(R.string.main_t4_en)
            findViewById<TextView>(R.id.t5).text = getString(R.string.main_t5_en)
            findViewById<TextView>(R.id.t6).text = getString(R.string.main_t6_en)

            findViewById<LinearLayout>(R.id.l1).layoutDirection = View.LAYOUT_DIRECTION_LTR
            findViewById<LinearLayout>(R.id.l2).layoutDirection = View.LAYOUT_DIRECTION_LTR

            findViewById<Button>(R.id.share_btn).text = getString(R.string.main_share_btn_en)
            findViewById<Button>(R.id.rate_btn).text = getString(R.string.main_rate_btn_en)

        }
    }

    // Picks a new random game code and creates the game if that code is still free
    private fun newGame() {
        // Random.nextInt excludes its upper bound, so codes run from 10000 to 98999 and always
        // have five digits. If a data document already exists under the code, newGame calls itself
        // from the listener and draws again, repeating until it finds a free code. Each retry is a
        // new asynchronous read started from a callback, so the call stack does not grow.
        App.code = Random.nextInt(10000, 99000).toString()
        refDoc("data").get().addOnSuccessListener { snapshot ->
            if (!snapshot.exists()) {
                // The creator is always user1 and the master. Joiners take later numbers derived
                // from allUser.
                App.id = "user1"
                App.master = true

                // userNumber and allUser both start at 1 for the creator. timeGame and
                // timeCorrection are stored in milliseconds, as App holds them.
                val dataFields = hashMapOf(
                    "dataAt" to Date(),
                    "userNumber" to 1,
                    "allUser" to 1,
                    "currentABC" to "",
                    "timeGame" to App.timeGamer,
                    "timeCorrection" to App.timeCorrection,
                    "ruleFinishGame" to App.ruleFinishGame,
                    "masterIn" to true,
                    "userFinishNumber" to 0,
                    "userFinishCorrection" to 0,
                    "msgChat" to "",
                    "lang" to  App.lang,
                )

                // A start value of 0 marks the game as open. The join dialog lets players in only
                // while this value reads "0".
                val startFields = hashMapOf("start" to 0)

                val userFields = hashMapOf(
                    "scoreUser" to 0,
                    "scoreCurrent" to 0,
                    "name" to App.userName,
                    "noteBoy" to 0,
                    "valBoy" to "",
                    "noteGirl" to 0,
                    "valGirl" to "",
                    "noteAnimal" to 0,
                    "valAnimal" to "",
                    "noteVegetable" to 0,
                    "valVegetable" to "",
                    "noteFruit" to 0,
                    "valFruit" to "",
                    "noteInanimate" to 0,
                    "valInanimate" to "",
                    "noteJob" to 0,
                    "valJob" to "",
                    "noteCountries" to 0,
                    "valCountries" to "",
                    "noteCity" to 0,
                    "valCity" to "",
                    "master" to true,
                    "usedABCNumber" to 0,

                )

                // The three writes are not awaited. The wait screen opens as soon as they have
                // been issued.
                refDoc("data").set(dataFields)
                refDoc("start").set(startFields)
                refDoc("user1").set(userFields)
                startActivity(Intent(this, PageOn1WaitUsers::class.java))
            }else{
                newGame()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, including on return from a game, so App is
        // reloaded from preferences every time.
        updateUI();
    }

    /**
     * Loads the player name and round settings, using the current App values as defaults when
     * nothing is saved. It then resets the _joint copies to the local values, replacing any host
     * settings that an earlier join wrote into them.
     */
    private fun updateUI() {

        App.userName = preferences.getString("nameUser","")

        App.timeGamer = preferences.getInt("timeMaxGame",App.timeGamer)
        App.timeCorrection = preferences.getInt("timeMaxCorrection",App.timeCorrection)
        App.ruleFinishGame = preferences.getInt("ruleFinishGame",App.ruleFinishGame)

        App.timeGamer_joint = App.timeGamer
        App.timeCorrection_joint = App.timeCorrection
        App.ruleFinishGame_joint = App.ruleFinishGame

    }

    override fun onBackPressed() {
        // Back does not close the screen directly; it opens the quit confirmation instead.
        initDialogOut(this)
        dlg.show()
        dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // "info" is the shared settings document; every other name is a document of the current game
    private fun refDoc(name : String): DocumentReference {
        // Game paths depend on App.rootCollection, App.rootDocument and App.code, so all three
        // must be set before any name other than "info" is used. The create and join flows read
        // the first two from "info" before doing so. For example, with code 12345, refDoc("user2")
        // is document user2 in collection 12345 under the root document.
        return if (name == "info")
            dbFire.collection("group").document("info")
        else
            dbFire.collection(App.rootCollection).document(App.rootDocument).collection(App.code).document(name)
    }

    /**
     * Lets the player choose between joining and creating a game. Either choice dismisses this
     * dialog before the next init call replaces dlg, then shows the new dialog at full width.
     */
    private fun initDialogGameOnline(context: Context) {
        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_game_online)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        // iv_joint_game opens the join dialog, and iv_new_game opens the create dialog.
        val btnJoint = dlg.findViewById<ImageView>(R.id.iv_joint_game)
        val btnNew = dlg.findViewById<ImageView>(R.id.iv_new_game)
        val btnCancel = dlg.findViewById<Button>(R.id.btn_cancel)

        val d4t : TextView = dlg.findViewById(R.id.d4)
        val d5t : TextView = dlg.findViewById(R.id.d5)


        if (App.lang == "ar") {
            d4t.text = getString(R.string.main_d4_ar)
            d5t.text = getString(R.string.main_d5_ar)
            btnCancel.text = getString(R.string.btn_cancel_ar)
        } else if (App.lang == "fr") {
            d4t.text = getString(R.string.main_d4_fr)
            d5t.text = getString(R.string.main_d5_fr)
            btnCancel.text = getString(R.string.btn_cancel_fr)
        }else{
            d4t.text = getString(R.string.main_d4_en)
            d5t.text = getString(R.string.main_d5_en)
            btnCancel.text = getString(R.string.btn_cancel_en)
        }

        btnJoint.setOnClickListener {
            dlg.dismiss()
            initDialogJoint(this)
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        btnNew.setOnClickListener {
            dlg.dismiss()
            initDialogNew(this)
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        btnCancel.setOnClickListener {
            dlg.dismiss()
        }
    }

    /**
     * Creates a hosted game after checking the name and the connection. The name field starts with
     * the saved name. The saved name is updated on each attempt that has a non-empty name and a
     * connection. loadGame is called with true when the request starts and with false on every
     * path that ends in a message, so the player can try again.
     */
    private fun initDialogNew(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_new)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)


        val etName : TextView = dlg.findViewById(R.id.et_name_new)

        val btnNo : Button = dlg.findViewById(R.id.btn_no)
        val btnYes : Button = dlg.findViewById(R.id.btn_yes)

        val load : ProgressBar = dlg.findViewById(R.id.load)
        val tvMsg : TextView = dlg.findViewById(R.id.tv_msg)
        val message : TextView = dlg.findViewById(R.id.tv_message)

        val d19t : TextView = dlg.findViewById(R.id.d19)
        val l1 : LinearLayout = dlg.findViewById(R.id.l_all1)
        val l2 : LinearLayout = dlg.findViewById(R.id.l_all2)



        if (App.lang == "ar") {
            message.text = getString(R.string.d18_ar)
            d19t.text = getString(R.string.d19_ar)
            etName.hint = getString(R.string.d20_ar)

            btnYes.text = getString(R.string.btn_ok_ar)
            btnNo.text = getString(R.string.btn_cancel_ar)

            l1.layoutDirection = View.LAYOUT_DIRECTION_LTR
            l2.layoutDirection = View.LAYOUT_DIRECTION_LTR

        } else if (App.lang == "fr") {
            message.text = getString(R.string.d18_fr)
            d19t.text = getString(R.string.d19_fr)
            etName.hint = getString(R.string.d20_fr)

            btnYes.text = getString(R.string.btn_ok_fr)
            btnNo.text = getString(R.string.btn_cancel_fr)

            l1.layoutDirection = View.LAYOUT_DIRECTION_RTL
            l2.layoutDirection = View.LAYOUT_DIRECTION_RTL

        }else{
            message.text = getString(R.string.d18_en)
            d19t.text = getString(R.string.d19_en)
            etName.hint = getString(R.string.d20_en)

            btnYes.text = getString(R.string.btn_ok_en)
            btnNo.text = getString(R.string.btn_cancel_en)

            l1.layoutDirection = View.LAYOUT_DIRECTION_RTL
            l2.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // A missing "info" document and a failed read of it are told the same way.
        fun databaseProblem() {
            if(App.lang == "ar") { tvMsg.text = "مشكل في الاتصال بقاعدة البيانات"
            }else if(App.lang == "fr") {tvMsg.text = "Problème de connexion à la base de données"
            }else { tvMsg.text = "Problem connecting to the database"}
            loadGame(btnYes, btnNo, etName,null, load, tvMsg,false)
        }

        // Prefilled from the last saved name, so a returning player can confirm it directly.
        etName.text = preferences.getString("nameUser","")

        btnNo.setOnClickListener {
            dlg.dismiss()
        }
        btnYes.setOnClickListener {

            // loadGame is called with true before any check, so every failing branch below must
            // call it again with false.
            loadGame(btnYes, btnNo, etName,null, load, tvMsg,true)
            // Only emptiness is checked; a name made of spaces passes.
            if(etName.text.isNotEmpty()){
                if(isInternetAvailable(this)){

                    preferences.putString("nameUser", etName.text.toString())

                    App.userName = etName.text.toString()

                    // The info document supplies the root path that refDoc needs for game
                    // documents, so it is read before any game code is chosen.
                    refDoc("info").get().addOnSuccessListener {  dc ->

                        if (dc.exists()) {
                            App.rootCollection = "${dc.get("collection")}"
                            App.rootDocument = "${dc.get("document")}"

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            mFirebaseAuth = Firebase.auth
                            // Sign-in is started but not awaited, so the code lookup below begins
                            // at once.
                            mFirebaseAuth.signInAnonymously()

                            // This first attempt repeats newGame's body inline. If the code is
                            // already taken, it hands over to newGame, which keeps drawing codes.
                            App.code = Random.nextInt(10000, 99000).toString()
                            refDoc("data").get().addOnSuccessListener { snapshot ->
                                if (!snapshot.exists()) {
                                    App.id = "user1"
                                    App.master = true
                                    val dataFields = hashMapOf(
                                        "dataAt" to Date(),
                                        "userNumber" to 1,
                                        "allUser" to 1,
                                        "currentABC" to "",
                                        "timeGame" to App.timeGamer,
                                        "timeCorrection" to App.timeCorrection,
                                        "ruleFinishGame" to App.ruleFinishGame,
                                        "masterIn" to true,
                                        "userFinishNumber" to 0,
                                        "userFinishCorrection" to 0,
                                        "msgChat" to "",
                                        "lang" to  App.lang,
                                    )

                                    val startFields = hashMapOf("start" to 0)

                                    val userFields = hashMapOf(
                                        "scoreUser" to 0,
                                        "scoreCurrent" to 0,
                                        "name" to App.userName,
                                        "noteBoy" to 0,
                                        "valBoy" to "",
                                        "noteGirl" to 0,
                                        "valGirl" to "",
                                        "noteAnimal" to 0,
                                        "valAnimal" to "",
                                        "noteVegetable" to 0,
                                        "valVegetable" to "",
                                        "noteFruit" to 0,
                                        "valFruit" to "",
                                        "noteInanimate" to 0,
                                        "valInanimate" to "",
                                        "noteJob" to 0,
                                        "valJob" to "",
                                        "noteCountries" to 0,
                                        "valCountries" to "",
                                        "noteCity" to 0,
                                        "valCity" to "",
                                        "master" to true,
                                        "usedABCNumber" to 0,
                                    )
                                    refDoc("data").set(dataFields)
                                    refDoc("start").set(startFields)
                                    refDoc("user1").set(userFields)
                                    startActivity(Intent(this, PageOn1WaitUsers::class.java))
                                }else{
                                    newGame()
                                }
                            }
                        }else{
                            databaseProblem()
                        }
                    }.addOnFailureListener { databaseProblem() }

                }else{
                    if(App.lang == "ar") {show(this,"يجب الاتصال بشبكة الانترنيت" )
                    }else if(App.lang == "fr") {show(this,"Une connexion Internet est requise" )
                    }else {
                        show(this,"Internet connection is required" )
                    }
                    loadGame(btnYes, btnNo, etName,null, load, tvMsg,false)
                }
            }else{
                // With an empty name, no network request is made and only the message is shown.
                if(App.lang == "ar") { tvMsg.text = "يجب كتابة إسم اللاعب"
                }else if(App.lang == "fr") {tvMsg.text = "Le nom du joueur doit être saisi"
                }else { tvMsg.text = "The player's name must be entered"}
                loadGame(btnYes, btnNo, etName,null, load, tvMsg,false)
            }
        }
    }

    /**
     * Quit confirmation. Yes calls finishAffinity, which finishes this activity and every activity
     * below it in the same task; No only dismisses the dialog. Unlike most dialogs in this class,
     * it keeps the default cancelable behaviour.
     */
    private fun initDialogOut(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_out)

        val btnNo : Button = dlg.findViewById(R.id.btn_no)
        val btnYes : Button = dlg.findViewById(R.id.btn_yes)
        val message  : TextView = dlg.findViewById(R.id.tv_message)
        val appear   : LinearLayout = dlg.findViewById(R.id.l_all1)

        if(App.lang == "ar") {
            btnYes.text = getString(R.string.btn_yes_ar)
            btnNo.text = getString(R.string.btn_no_ar)
            message.text = getString(R.string.d21_ar)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR

        } else if(App.lang == "fr"){
            btnYes.text = getString(R.string.btn_yes_fr)
            btnNo.text = getString(R.string.btn_no_fr)
            message.text = getString(R.string.d21_fr)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }else{
            btnYes.text = getString(R.string.btn_yes_en)
            btnNo.text = getString(R.string.btn_no_en)
            message.text = getString(R.string.d21_en)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        btnNo.setOnClickListener {
            dlg.dismiss()
        }
        btnYes.setOnClickListener {
            finishAffinity()
        }
    }

    /**
     * Shows a looping frame animation and immediately starts the random game with machine name
     * "1", so the dialog only covers the three-second wait in newGameMachine. The cast expects
     * R.drawable.movie to be an animation-list resource.
     */
    private fun initDialogRandom() {

        dlg = Dialog(this)
        dlg.setContentView(R.layout.dlg_random)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        val ivRandom : ImageView = dlg.findViewById(R.id.iv_random)
        val text : TextView = dlg.findViewById(R.id.tv_message)

        if(App.lang == "ar"){
            text.text = getString(R.string.d12_ar)
            }
        else if(App.lang == "fr"){
            text.text = getString(R.string.d12_fr)
                }
        else{
            text.text = getString(R.string.d12_en)
        }

        ivRandom.setBackgroundResource(R.drawable.movie)
        val movieAnimation : AnimationDrawable = ivRandom.background as AnimationDrawable
        movieAnimation.setOneShot(false)
        movieAnimation.start()
        newGameMachine("1")
    }

    /**
     * Offers three machine opponents, m1 to m3. All three images share one Animation object.
     * Tapping an image plays the animation and disables all three images, so only one game can
     * start, then begins the three-second wait. Cancel stays enabled.
     */
    private fun initDialogMachine(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_machine)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        val ivMachine1 : ImageView = dlg.findViewById(R.id.iv_machine1)
        val ivMachine2 : ImageView = dlg.findViewById(R.id.iv_machine2)
        val ivMachine3 : ImageView = dlg.findViewById(R.id.iv_machine3)

        val btnCancel : Button = dlg.findViewById(R.id.btn_cancel)
        val message  : TextView = dlg.findViewById(R.id.tv_message)
        val d14  : TextView = dlg.findViewById(R.id.d14)
        val d15  : TextView = dlg.findViewById(R.id.d15)
        val d16  : TextView = dlg.findViewById(R.id.d16)
        val appear : LinearLayout = dlg.findViewById(R.id.l_all1)

        if(App.lang == "ar") {
            message.text = getString(R.string.d13_ar)
            d14.text = getString(R.string.d14_ar)
            d15.text = getString(R.string.d15_ar)
            d16.text = getString(R.string.d16_ar)
            btnCancel.text =  getString(R.string.btn_cancel_ar)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if(App.lang == "fr"){
            message.text = getString(R.string.d13_fr)
            d14.text = getString(R.string.d14_fr)
            d15.text = getString(R.string.d15_fr)
            d16.text = getString(R.string.d16_fr)
            btnCancel.text =  getString(R.string.btn_cancel_fr)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }else{
            message.text = getString(R.string.d13_en)
            d14.text = getString(R.string.d14_en)
            d15.text = getString(R.string.d15_en)
            d16.text = getString(R.string.d16_en)
            btnCancel.text =  getString(R.string.btn_cancel_en)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }


        // The loaded animation's duration is replaced with 1000 ms before the reversing
        // interpolator is attached.
        var movieMachineEmo = AnimationUtils.loadAnimation(this, R.anim.movie_emo)
        movieMachineEmo.duration = 1000L
        // Plays the animation backwards
        movieMachineEmo.interpolator = object : Interpolator {
            override fun getInterpolation(input: Float): Float = 1f - input
        }

        ivMachine1.setOnClickListener {
            ivMachine1.startAnimation(movieMachineEmo)
            ivMachine1.isEnabled = false
            ivMachine2.isEnabled = false
            ivMachine3.isEnabled = false
            newGameMachine("m1")
        }

        ivMachine2.setOnClickListener {
            ivMachine2.startAnimation(movieMachineEmo)
            ivMachine1.isEnabled = false
            ivMachine2.isEnabled = false
            ivMachine3.isEnabled = false
            newGameMachine("m2")
        }

        ivMachine3.setOnClickListener {
            ivMachine3.startAnimation(movieMachineEmo)
            ivMachine2.isEnabled = false
            ivMachine1.isEnabled = false
            ivMachine3.isEnabled = false
            newGameMachine("m3")
        }

        btnCancel.setOnClickListener {
            dlg.dismiss()
        }
    }

    /**
     * Joins an existing game by its code. The checks run in this order: name and code present,
     * network, info document, start document, start value, data document. Every failure except a
     * missing data document writes a localized message to tv_msg and calls loadGame with false.
     */
    private fun initDialogJoint(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_joint)
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)


        val etName : TextView = dlg.findViewById(R.id.et_name)
        val etCode : TextView = dlg.findViewById(R.id.et_code)
        val d7Text : TextView = dlg.findViewById(R.id.d7)
        val d9Text : TextView = dlg.findViewById(R.id.d9)
        val d10Text : TextView = dlg.findViewById(R.id.d10)

        val btnNo : Button = dlg.findViewById(R.id.btn_no)
        val btnYes : Button = dlg.findViewById(R.id.btn_yes)

        val load : ProgressBar = dlg.findViewById(R.id.load)
        val tv_msg : TextView = dlg.findViewById(R.id.tv_msg)
        val message : TextView = dlg.findViewById(R.id.tv_message)
        val appear : LinearLayout = dlg.findViewById(R.id.l_all1)

        if(App.lang == "ar") {
            message.text = getString(R.string.d6_ar)
            etName.hint = getString(R.string.d8_ar)
            etCode.hint = getString(R.string.d11_ar)
            d7Text.text = getString(R.string.d7_ar)
            d9Text.text = getString(R.string.d9_ar)
            d10Text.text = getString(R.string.d10_ar)
            btnNo.text =  getString(R.string.btn_no_ar)
            btnYes.text =  getString(R.string.btn_yes_ar)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR

        } else if(App.lang == "fr"){
            message.text = getString(R.string.d6_fr)
            etName.hint = getString(R.string.d8_fr)
            etCode.hint = getString(R.string.d11_fr)
            d7Text.text = getString(R.string.d7_fr)
            d9Text.text = getString(R.string.d9_fr)
            d10Text.text = getString(R.string.d10_fr)
            btnNo.text =  getString(R.string.btn_no_fr)
            btnYes.text =  getString(R.string.btn_yes_fr)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }else{
            message.text = getString(R.string.d6_en)
            etName.hint = getString(R.string.d8_en)
            etCode.hint = getString(R.string.d11_en)
            d7Text.text = getString(R.string.d7_en)
            d9Text.text = getString(R.string.d9_en)
            d10Text.text = getString(R.string.d10_en)
            btnNo.text =  getString(R.string.btn_no_en)
            btnYes.text =  getString(R.string.btn_yes_en)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // A missing "info" document and a failed read of it are told the same way.
        fun databaseProblem() {
            if(App.lang == "ar") { tv_msg.text = "مشكل في الاتصال بقاعدة البيانات"
            }else if(App.lang == "fr") {tv_msg.text = "Problème de connexion à la base de données"
            }else { tv_msg.text = "Problem connecting to the database"}
            loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,false)
        }

        // Prefilled from the last saved name. Only the code has to be typed on each join.
        etName.text = preferences.getString("nameUser","")

        btnNo.setOnClickListener {
            dlg.dismiss()
        }

        btnYes.setOnClickListener {
            loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,true)
            // Both fields must be non-empty. The code is not checked here for length or digits.
            if(etName.text.isNotEmpty() && etCode.text.isNotEmpty()){
                if(isInternetAvailable(this)){
                    preferences.putString("nameUser", etName.text.toString())

                    App.userName = etName.text.toString()
                    // The code is used exactly as typed, so refDoc looks up whatever text is in
                    // the field.
                    App.code = etCode.text.toString()

                    refDoc("info").get().addOnSuccessListener { dc ->
                        if (dc.exists()) {

                            App.rootCollection = "${dc.get("collection")}"
                            App.rootDocument = "${dc.get("document")}"

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                            mFirebaseAuth = Firebase.auth
                            // Unlike in the create flow, a failed sign-in shows a short toast. The
                            // game lookup below is still started without waiting for it.
                            mFirebaseAuth.signInAnonymously()
                                .addOnCompleteListener(this) { task ->
                                    if (!task.isSuccessful) {
                                        Log.w("TAG", "signInAnonymously:failure", task.exception)
                                        Toast.makeText(baseContext, "Authentication failed.", Toast.LENGTH_SHORT).show()
                                    }
                                }

                            // A missing start document means no game exists under this code.
                            refDoc("start").get().addOnSuccessListener { snapshot ->
                                if (snapshot.exists()) {
                                    // The value is compared as text, so a stored 0 of any numeric
                                    // type matches. Any other value means the game is no longer
                                    // open, and the code is reported as expired.
                                    if ("${snapshot.get("start")}" == "0") {
                                        // If the data document is missing at this point, no
                                        // message is shown and the dialog stays in its loading
                                        // state.
                                        refDoc("data").get().addOnSuccessListener { snapshot ->
                                            if (snapshot.exists()) {

                                                // The joiner adopts the host's round settings into
                                                // the _joint fields and the host's language into
                                                // App.lang, without saving either to preferences.
                                                App.timeGamer_joint = "${snapshot.get("timeGame")}".toInt()
                                                App.timeCorrection_joint = "${snapshot.get("timeCorrection")}".toInt()
                                                App.ruleFinishGame_joint = "${snapshot.get("ruleFinishGame")}".toInt()
                                                App.lang = "${snapshot.get("lang")}"
                                                // allUser arrives from Firestore as a Long, and the
                                                // new id is one past it. For example, an allUser of
                                                // 3 gives user4.
                                                App.id = "user" + ((snapshot.get("allUser") as Long) + 1).toString()
                                                App.master = false
                                                // Same fields as the host's user document, plus
                                                // empty historyScore and historyABC, with master set
                                                // to false.
                                                val userFields = hashMapOf(
                                                    "scoreUser" to 0,
                                                    "scoreCurrent" to 0,
                                                    "name" to App.userName,
                                                    "noteBoy" to 0,
                                                    "valBoy" to "",
                                                    "noteGirl" to 0,
                                                    "valGirl" to "",
                                                    "noteAnimal" to 0,
                                                    "valAnimal" to "",
                                                    "noteVegetable" to 0,
                                                    "valVegetable" to "",
                                                    "noteFruit" to 0,
                                                    "valFruit" to "",
                                                    "noteInanimate" to 0,
                                                    "valInanimate" to "",
                                                    "noteJob" to 0,
                                                    "valJob" to "",
                                                    "noteCountries" to 0,
                                                    "valCountries" to "",
                                                    "noteCity" to 0,
                                                    "valCity" to "",
                                                    "historyScore" to "",
                                                    "historyABC" to "",
                                                    "master" to false,
                                                    "usedABCNumber" to 0,
                                                )
                                                // Only the player's own document is written here.
                                                // The data document is not changed by this method.
                                                refDoc(App.id).set(userFields)
                                                startActivity(Intent(this, PageOn1UserWait::class.java))
                                            }
                                        }

                                    } else {
                                        if(App.lang == "ar") { tv_msg.text = "انتهت صلاحية الرمز"
                                        }else if(App.lang == "fr") {tv_msg.text = "Le code a expiré"
                                        }else { tv_msg.text = "The code has expired"}
                                        loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,false)
                                    }
                                } else {
                                    if(App.lang == "ar") { tv_msg.text = "رمز اللعبة خاطئ"
                                    }else if(App.lang == "fr") {tv_msg.text = "Code du jeu incorrect"
                                    }else { tv_msg.text = "Incorrect game code"}
                                    loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,false)
                                }
                            }
                        }else{
                            databaseProblem()
                        }
                    }.addOnFailureListener { databaseProblem() }
                }else{
                    if(App.lang == "ar") {tv_msg.text =  "يجب الاتصال بشبكة الانترنت" }
                    else if(App.lang == "fr") {tv_msg.text = "Une connexion Internet est requise"    }
                    else { tv_msg.text = "Internet connection is required"    }
                    loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,false)
                }
            }else{
                if(App.lang == "ar") {tv_msg.text =  "يجب كتابة إسم المشارك و رمز اللعبة" }
                else if(App.lang == "fr") {tv_msg.text = "Le nom du participant et le code de jeu doivent être saisis"    }
                else { tv_msg.text = "Participant name and game code must be entered"    }
                loadGame(btnYes, btnNo, etName,etCode, load, tv_msg,false)
            }
        }
    }

    /**
     * Shows the last game's results saved in preferences. Each value is a list joined with
     * semicolons and is shown one item per line, so a saved "A;B;C" appears as three lines. Before
     * any game has been saved, all five views are empty.
     */
    private fun initAlertPreviousDialog(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_previous)

        val tvABC : TextView = dlg.findViewById(R.id.tv_ABC)
        val tvABCNote : TextView = dlg.findViewById(R.id.tv_ABCNote)
        val tvRankingName : TextView = dlg.findViewById(R.id.tv_rankingName)
        val tvRankingNumber : TextView = dlg.findViewById(R.id.tv_rankingNumber)
        val tvRankingNote : TextView = dlg.findViewById(R.id.tv_rankingNote)

        val d22 : TextView = dlg.findViewById(R.id.d22)
        val d23 : TextView = dlg.findViewById(R.id.d23)
        val d24 : TextView = dlg.findViewById(R.id.d24)
        val d25 : TextView = dlg.findViewById(R.id.d25)
        val d26 : TextView = dlg.findViewById(R.id.d26)
        val d27 : TextView = dlg.findViewById(R.id.d27)
        val d28 : TextView = dlg.findViewById(R.id.d28)

        val appear : LinearLayout = dlg.findViewById(R.id.l_all1)
        val btnOK : Button = dlg.findViewById(R.id.btn_ok)

        if(App.lang == "ar") {
            d22.text = getString(R.string.d22_ar)
            d23.text = getString(R.string.d23_ar)
            d24.text = getString(R.string.d24_ar)
            d25.text = getString(R.string.d25_ar)
            d26.text = getString(R.string.d26_ar)
            d27.text = getString(R.string.d27_ar)
            d28.text = getString(R.string.d28_ar)
            btnOK.text = getString(R.string.d29_ar)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else if(App.lang == "fr"){
            d22.text = getString(R.string.d22_fr)
            d23.text = getString(R.string.d23_fr)
            d24.text = getString(R.string.d24_fr)
            d25.text = getString(R.string.d25_fr)
            d26.text = getString(R.string.d26_fr)
            d27.text = getString(R.string.d27_fr)
            d28.text = getString(R.string.d28_fr)
            btnOK.text = getString(R.string.d29_fr)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }else{
            d22.text = getString(R.string.d22_en)
            d23.text = getString(R.string.d23_en)
            d24.text = getString(R.string.d24_en)
            d25.text = getString(R.string.d25_en)
            d26.text = getString(R.string.d26_en)
            d27.text = getString(R.string.d27_en)
            d28.text = getString(R.string.d28_en)
            btnOK.text = getString(R.string.d29_en)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        val prABC = preferences.getString("prABC","")
        val prABCNote = preferences.getString("prABCNote","")
        val prRankingNumber = preferences.getString("prRankingNumber","")
        val prRankingName = preferences.getString("prRankingName","")
        val prRankingNote= preferences.getString("prRankingNote","")

        tvABC.text = prABC.replace(";","\n")
        tvABCNote.text = prABCNote.replace(";","\n")
        tvRankingName.text = prRankingName.replace(";","\n")
        tvRankingNumber.text = prRankingNumber.replace(";","\n")
        tvRankingNote.text = prRankingNote.replace(";","\n")

        btnOK.setOnClickListener {
            dlg.dismiss()
        }
    }

    /**
     * Edits the round settings. Times are kept in milliseconds in App and in preferences but shown
     * in seconds, so a timeGamer of 90000 appears as 90.
     */
    private fun initDialogConfig(context: Context) {

        dlg = Dialog(context)
        dlg.setContentView(R.layout.dlg_config)

        val etTimeGame : EditText = dlg.findViewById(R.id.et_time_game)
        val etTimeCorrection : EditText = dlg.findViewById(R.id.et_time_correction)

        val rbRuleFinish1 : RadioButton = dlg.findViewById(R.id.rb_finish_1)
        val rbRuleFinish2 : RadioButton = dlg.findViewById(R.id.rb_finish_2)
        val rbRuleFinish3 : RadioButton = dlg.findViewById(R.id.rb_finish_3)
        val rbRuleFinish4 : RadioButton = dlg.findViewById(R.id.rb_finish_4)

        val tvMsg : TextView = dlg.findViewById(R.id.tv_msg)
        val btnSave : Button = dlg.findViewById(R.id.btn_config_save)
        val btnDefault : Button = dlg.findViewById(R.id.btn_config_default)
        val btnCancel : Button = dlg.findViewById(R.id.btn_config_cancel)

        val cTitle : TextView = dlg.findViewById(R.id.tv_message)
        val cTimeGame : TextView = dlg.findViewById(R.id.d1)
        val cTimeCorrection : TextView = dlg.findViewById(R.id.d2)
        val cRuleFinish : TextView = dlg.findViewById(R.id.d3)

        val appear : LinearLayout = dlg.findViewById(R.id.l_all1)

        if(App.lang == "ar") {
            cTitle.text = getString(R.string.main_tv_message_ar)
            cTimeGame.text = getString(R.string.main_d1_ar)
            etTimeGame.hint = getString(R.string.main_et_time_game_ar)
            cTimeCorrection.text = getString(R.string.main_d2_ar)
            etTimeCorrection.hint = getString(R.string.main_et_time_game_ar)
            cRuleFinish.text = getString(R.string.main_d3_ar)

            rbRuleFinish1.text = getString(R.string.main_rb_finish_1_ar)
            rbRuleFinish2.text = getString(R.string.main_rb_finish_2_ar)
            rbRuleFinish3.text = getString(R.string.main_rb_finish_3_ar)
            rbRuleFinish4.text = getString(R.string.main_rb_finish_4_ar)

            btnSave.text =  getString(R.string.main_btn_config_save_ar)
            btnDefault.text =  getString(R.string.main_btn_config_default_ar)
            btnCancel.text =  getString(R.string.main_btn_config_cancel_ar)
            appear.layoutDirection = View.LAYOUT_DIRECTION_RTL

        } else if(App.lang == "fr"){
            cTitle.text = getString(R.string.main_tv_message_fr)
            cTimeGame.text = getString(R.string.main_d1_fr)
            etTimeGame.hint = getString(R.string.main_et_time_game_fr)
            cTimeCorrection.text = getString(R.string.main_d2_fr)
            etTimeCorrection.hint = getString(R.string.main_et_time_game_fr)
            cRuleFinish.text = getString(R.string.main_d3_fr)

            rbRuleFinish1.text = getString(R.string.main_rb_finish_1_fr)
            rbRuleFinish2.text = getString(R.string.main_rb_finish_2_fr)
            rbRuleFinish3.text = getString(R.string.main_rb_finish_3_fr)
            rbRuleFinish4.text = getString(R.string.main_rb_finish_4_fr)

            btnSave.text =  getString(R.string.main_btn_config_save_fr)
            btnDefault.text =  getString(R.string.main_btn_config_default_fr)
            btnCancel.text =  getString(R.string.main_btn_config_cancel_fr)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }else{
            cTitle.text = getString(R.string.main_tv_message_en)
            cTimeGame.text = getString(R.string.main_d1_en)
            etTimeGame.hint = getString(R.string.main_et_time_game_en)
            cTimeCorrection.text = getString(R.string.main_d2_en)
            etTimeCorrection.hint = getString(R.string.main_et_time_game_en)
            cRuleFinish.text = getString(R.string.main_d3_en)

            rbRuleFinish1.text = getString(R.string.main_rb_finish_1_en)
            rbRuleFinish2.text = getString(R.string.main_rb_finish_2_en)
            rbRuleFinish3.text = getString(R.string.main_rb_finish_3_en)
            rbRuleFinish4.text = getString(R.string.main_rb_finish_4_en)

            btnSave.text =  getString(R.string.main_btn_config_save_en)
            btnDefault.text =  getString(R.string.main_btn_config_default_en)
            btnCancel.text =  getString(R.string.main_btn_config_cancel_en)
            appear.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // A stored rule outside 1 to 4 shows as rule 1.
        when(App.ruleFinishGame) {
            1 -> rbRuleFinish1.isChecked = true
            2 -> rbRuleFinish2.isChecked = true
            3 -> rbRuleFinish3.isChecked = true
            4 -> rbRuleFinish4.isChecked = true
            else ->rbRuleFinish1.isChecked = true
        }

        // Integer division drops any fraction of a second.
        etTimeGame.setText((App.timeGamer/1000).toString())
        etTimeCorrection.setText((App.timeCorrection/1000).toString())

        btnSave.setOnClickListener {
            // An empty or unreadable field counts as out of range
            val timeGame = etTimeGame.text.toString().toIntOrNull() ?: 0
            val timeCorrection = etTimeCorrection.text.toString().toIntOrNull() ?: 0

            // The valid range is 10 to 300 seconds inclusive. An entry of 45 sets App.timeGamer
            // and its joint copy to 45000. An entry of 5 or 301 keeps the old value and shows the
            // message.
            if(10 <= timeGame && timeGame < 301){
                App.timeGamer = timeGame * 1000
                App.timeGamer_joint =  timeGame * 1000
            }
            else
                if(App.lang == "ar") {
                    tvMsg.text = "المدة القصوى للجولة يجب أن تكون بين 10 و 300 ثانية"
                    }
                else if(App.lang == "fr") {
                    tvMsg.text = "La durée maximale de la session doit être comprise entre 10 et 300 secondes"
                }else {
                    tvMsg.text = "The maximum round duration must be between 10 and 300 seconds"
                }

            // When both times are invalid, this message replaces the first one, and the wording is
            // the same for both fields.
            if(10 <= timeCorrection && timeCorrection < 301){
                App.timeCorrection = timeCorrection * 1000
                App.timeCorrection_joint = timeCorrection * 1000
            }
            else
                if(App.lang == "ar") {
                    tvMsg.text = "المدة القصوى للجولة يجب أن تكون بين 10 و 300 ثانية"
                }
                else if(App.lang == "fr") {
                    tvMsg.text = "La durée maximale de la session doit être comprise entre 10 et 300 secondes"
                }else {
                    tvMsg.text = "The maximum round duration must be between 10 and 300 seconds"
                }

            // The checks run in order, so if more than one button reads as checked, the highest
            // number wins.
            if(rbRuleFinish1.isChecked) App.ruleFinishGame = 1
            if(rbRuleFinish2.isChecked) App.ruleFinishGame = 2
            if(rbRuleFinish3.isChecked) App.ruleFinishGame = 3
            if(rbRuleFinish4.isChecked) App.ruleFinishGame = 4
            App.ruleFinishGame_joint = App.ruleFinishGame


            // Values are saved even when a time was rejected. A rejected time keeps its previous
            // value, so only in-range numbers ever reach preferences.
            preferences.putInt("timeMaxGame",App.timeGamer)
            preferences.putInt("timeMaxCorrection",App.timeCorrection)
            preferences.putInt("ruleFinishGame",App.ruleFinishGame)

            // The dialog closes only when both entries are in range, so the user can read the
            // message and correct the entry.
            if((10 <= timeCorrection && timeCorrection
                        < 301) && (10 <= timeGame && timeGame
                        < 301)  ){
                dlg.dismiss()
            }
        }
        btnCancel.setOnClickListener {
            dlg.dismiss()
        }

        // Only fills the form with 90 s, 60 s and rule 1 and clears the message. Nothing is
        // applied or saved until Save is pressed.
        btnDefault.setOnClickListener {
            etTimeGame.setText("90")
            etTimeCorrection.setText("60")
            rbRuleFinish1.isChecked = true
            tvMsg.text = ""
        }
    }
}
