/*
 * Shows the outcome of one offline letter round against the machine, then the ranking and the
 * next-step buttons. onCreate fills the labels, player names and opponent icon, then starts a
 * 2-second timer that runs showCorrection. showCorrection marks each of the nine category answers,
 * turns them into points for both sides, adds them to the App totals, and starts a 1-second timer
 * that runs showRanking. showRanking builds the current and overall rankings and reveals the
 * correction panel and the New button. App.count holds whichever timer is pending and is cancelled
 * in onDestroy; the native ad is loaded on its own path.
 */
package sabe.developer.waladbint

import android.annotation.SuppressLint
import android.app.ActionBar
import android.content.ContentValues
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class PageOff3Result : AppCompatActivity() {

    /**
     * Null until an ad arrives in the forNativeAd callback; it is kept here only so onDestroy can
     * release it.
     */
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_off3_result)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Both ad setups run before the page content is filled, so they do not wait on the timers.
        prepareNat()
        prepareAD(this)
        langInterfaceResult()

        // The correction panel and the New button stay hidden until showRanking shows them, so a
        // new round cannot start before the scores are added.
        findViewById<LinearLayout>(R.id.lCorrection).visibility = View.GONE
        findViewById<Button>(R.id.btn_new).visibility = View.GONE
        // An empty App.userName falls back to a word for "me" in the current language, and any
        // language other than "ar" or "fr" gets the English one; showRanking later reads this text
        // back as the player's ranking name.
        findViewById<TextView>(R.id.tv_me).text =
            if (App.lang == "ar") (if (App.userName != "") App.userName else "أنا")
            else if (App.lang == "fr") (if (App.userName != "") App.userName else "Moi")
            else (if (App.userName != "") App.userName else "Me")
        findViewById<TextView>(R.id.tv_he).text = App.nameMachine

        // App.nameMachine is matched against each language's label for a level; if no label
        // matches, the icon keeps whatever the layout sets.
        if (App.nameMachine == "خبير" || App.nameMachine == "Expert"){
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_1)
        }
        if (App.nameMachine == "متوسط" || App.nameMachine == "Moyen" || App.nameMachine == "Medium"){
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_2)
        }
        if (App.nameMachine == "مبتدئ" || App.nameMachine == "Débutant"|| App.nameMachine == "Beginner"){
            findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_3)
        }

        // The scoring is deferred by 2 seconds; until then the page shows the wait text and the
        // progress loader.
        startTimer()

        // The button disables itself first, so a second tap cannot launch PageOff1Game twice while
        // the first start is pending.
        findViewById<Button>(R.id.btn_new).setOnClickListener {
            findViewById<Button>(R.id.btn_new).isEnabled = false
            newABCOffLine()
            start1()
        }
        // Disabling the close button keeps a second tap from building and showing another confirm
        // dialog over the first.
        findViewById<Button>(R.id.btn_close).setOnClickListener {
            findViewById<Button>(R.id.btn_close).isEnabled = false
            initAlertConfirmDialogOffLine(this)
            App.alertConfirm.show()
            App.alertConfirm.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        }
    }
    /**
     * The timer is stored in App.count instead of a local value, so onDestroy can cancel it;
     * onTick is empty because only the end of the 2000 ms matters.
     */
    private fun startTimer() {
        App.count = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                showCorrection()
            }
        }
        App.count.start()
    }

    /**
     * This replaces App.count with the ranking timer, so from here on onDestroy cancels this one
     * instead of the finished correction timer.
     */
    private fun startTimerRanking() {
        App.count = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                showRanking()
            }
        }
        App.count.start()
    }

    @SuppressLint("SetTextI18n")
    private fun showRanking(){  //Set ranking

        // Both lists hold exactly two entries, the player and the machine; users ranks this
        // letter's points and usersForSort ranks the running totals.
        val users : MutableList<User> = mutableListOf()
        val usersForSort : MutableList<User> = mutableListOf()
        // The player is ranked under the name shown at the head of the page.
        val me = findViewById<TextView>(R.id.tv_me).text.toString()
        users.add(User(me, me, App.scoreCurrent.toLong()))
        // For example, after a letter worth 3 points on top of an earlier 12, the player enters
        // users with 3 and usersForSort with 15.
        usersForSort.add(User(me, me, App.scoreUser.toLong()))
        users.add(User(App.nameMachine, App.nameMachine, App.scoreMCurrent.toLong()))
        usersForSort.add(User(App.nameMachine, App.nameMachine, App.scoreMUser.toLong()))

        // rankingColumns yields three texts, one per column: the ranks, the names and the scores,
        // each filling one of the three TextViews.
        val (ranks, names, scores) = rankingColumns(users)
        findViewById<TextView>(R.id.tv_ranking_current1).text = ranks;
        findViewById<TextView>(R.id.tv_ranking_current2).text = names;
        findViewById<TextView>(R.id.tv_ranking_current3).text = scores
        val general = rankingColumns(usersForSort)
        findViewById<TextView>(R.id.tv_ranking_general1).text = general.first;
        findViewById<TextView>(R.id.tv_ranking_general2).text = general.second;
        findViewById<TextView>(R.id.tv_ranking_general3).text = general.third

        // Only the overall ranking is stored; the ranking for this letter is shown but not saved.
        savePreviousRanking(this, general)

        // View Correction
        findViewById<LinearLayout>(R.id.lCorrection).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_wait).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_loader).visibility = View.GONE
        // Hiding the loader and revealing the New button here is what ends the wait that began in
        // onCreate.
        findViewById<Button>(R.id.btn_new).visibility = View.VISIBLE

    }

    @SuppressLint("SetTextI18n")
    private fun showCorrection(){ // show response

        // The answers and their notes are read once from App into locals before any view is
        // touched.
        val noteBoy = App.noteBoy; val valBoy = App.valBoy;
        val noteGirl = App.noteGirl; val valGirl = App.valGirl;
        val noteAnimal = App.noteAnimal; val valAnimal = App.valAnimal;
        val noteVegetable = App.noteVegetable; val valVegetable = App.valVegetable;
        val noteFruit = App.noteFruit; val valFruit = App.valFruit;
        val noteInanimate = App.noteInanimate; val valInanimate = App.valInanimate;
        val noteJob = App.noteJob; val valJob = App.valJob;
        val noteCountries = App.noteCountries; val valCountries = App.valCountries;
        val noteCity = App.noteCity; val valCity = App.valCity;

        // Note for user

        var noteUser = 0
        // Each side earns at most one point per category, so both counts range from 0 to 9.
        var noteMachine = 0

        findViewById<TextView>(R.id.tv_boy).text = "$valBoy"
        // Any note above zero counts as a single point whatever its size; for example, correct
        // answers for boy, girl and fruit only give noteUser = 3.
        if (noteBoy > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_boy).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            // The strike flag is OR-ed into the existing paint flags, so the other flags on the
            // view are kept.
            findViewById<TextView>(R.id.tv_boy).paintFlags = findViewById<TextView>(R.id.tv_boy).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_boy).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        // The machine's answers are not displayed; only its notes are counted, by the same rule as
        // the player's.
        if (App.noteMBoy > 0) noteMachine++

        findViewById<TextView>(R.id.tv_girl).text = "$valGirl"
        if (noteGirl > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_girl).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_girl).paintFlags = findViewById<TextView>(R.id.tv_girl).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_girl).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMGirl > 0) noteMachine++

        findViewById<TextView>(R.id.tv_animal).text = "$valAnimal"
        if (noteAnimal > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_animal).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_animal).paintFlags = findViewById<TextView>(R.id.tv_animal).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_animal).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMAnimal > 0) noteMachine++

        findViewById<TextView>(R.id.tv_vegetable).text = "$valVegetable"
        if (noteVegetable > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_vegetable).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_vegetable).paintFlags = findViewById<TextView>(R.id.tv_vegetable).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_vegetable).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMVegetable > 0) noteMachine++

        findViewById<TextView>(R.id.tv_fruit).text = "$valFruit"
        if (noteFruit > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_fruit).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_fruit).paintFlags = findViewById<TextView>(R.id.tv_fruit).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_fruit).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMFruit > 0) noteMachine++

        findViewById<TextView>(R.id.tv_inanimate).text = "$valInanimate"
        if (noteInanimate > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_inanimate).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else{
            findViewById<TextView>(R.id.tv_inanimate).paintFlags = findViewById<TextView>(R.id.tv_inanimate).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_inanimate).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMInanimate > 0) noteMachine++

        findViewById<TextView>(R.id.tv_job).text = "$valJob"
        if (noteJob > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_job).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_job).paintFlags = findViewById<TextView>(R.id.tv_job).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_job).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMJob > 0) noteMachine++

        findViewById<TextView>(R.id.tv_countries).text = "$valCountries"
        if (noteCountries > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_countries).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_countries).paintFlags = findViewById<TextView>(R.id.tv_countries).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_countries).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMCountries > 0) noteMachine++

        findViewById<TextView>(R.id.tv_city).text = "$valCity"
        if (noteCity > 0) {
            noteUser++
            findViewById<TextView>(R.id.tv_city).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorGreen))
        }
        else {
            findViewById<TextView>(R.id.tv_city).paintFlags = findViewById<TextView>(R.id.tv_city).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.tv_city).setTextColor(AppCompatResources.getColorStateList(this, R.color.colorRed))
        }
        if (App.noteMCity > 0) noteMachine++

        App.scoreUser += noteUser
        // At this point scoreUser already holds the old total plus this letter, e.g. 12 + 3 = 15,
        // while scoreCurrent and scoreMCurrent keep only the points of this letter, 3, for the
        // current ranking.
        App.scoreCurrent = noteUser
        App.scoreMUser += noteMachine
        App.scoreMCurrent = noteMachine

        // The total includes this letter, as the overall ranking does.
        showScores(noteUser, App.scoreUser.toLong())

        // The letter's points are stored before the ranking timer starts, so they are kept even if
        // the activity is destroyed during the last second.
        savePreviousLetter(this, noteUser)

        // Starting the ranking timer only after the totals change makes showRanking read the
        // updated totals.
        startTimerRanking()
    }

    /**
     * This activity is not finished here, so it stays on the back stack under the new game page.
     */
    private fun start1(){ startActivity(Intent(this , PageOff1Game::class.java)) }

    /**
     * super is not called, so Back does not close the page; the confirm dialog opens instead, the
     * same one the close button shows.
     */
    override fun onBackPressed() {
        initAlertConfirmDialogOffLine(this)
        App.alertConfirm.show()
        // The dialog window is stretched to full width only after show(), once the window exists.
        App.alertConfirm.window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The keep-screen-on flag added in onCreate is cleared here, once the activity is destroyed.
     * Its pending timer is cancelled, so a recreated page does not score the correction twice, and
     * its native ad is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        App.count.cancel()
        nativeAd?.destroy()
    }

    private fun prepareNat() {
        val myPreferences = MyPreferences(this)

        // natAdsInTry starts true on first launch; while it stays true, no native ad is requested.
        App.natAdsInTry = myPreferences.getBoolean("natAdsInTry", true)
        if (App.natAdsInTry) {
            // The counter rises by one on each opening of this page and stops rising once the flag
            // is turned off and stored.
            var nbrTryNat = myPreferences.getInt("nbrTryNat", 0)
            nbrTryNat++
            if (nbrTryNat > App.nbrTryNatMax) {
                // For example, with nbrTryNatMax equal to 3, the first three openings set the
                // counter to 1, 2 and 3 without ads; the fourth sets it to 4, turns the flag off,
                // and the ad is requested on that same opening.
                App.natAdsInTry = false
                myPreferences.putBoolean("natAdsInTry", false)
            }
            myPreferences.putInt("nbrTryNat", nbrTryNat)
        }

        // Ads are requested only when native ads are enabled in App and the trial count has been
        // used up.
        if (App.enableAdsNat && !App.natAdsInTry) {
            MobileAds.initialize(this) { initializationStatus: InitializationStatus ->
                Log.d(ContentValues.TAG, "Google SDK Initialized")
                // The loader is built inside the initialization callback, so the request is sent
                // only after MobileAds has finished starting up.
                val adLoader = AdLoader.Builder(this, App.ads_nat)
                    .forNativeAd { nativeAd: NativeAd ->
                        Log.d(ContentValues.TAG, "Native Ad Loaded")
                        // The ad can arrive after the user has left the page; it is then released
                        // at once and no view is touched.
                        if (isDestroyed) {
                            // The activity has been destroyed, do not proceed
                            nativeAd.destroy()
                            Log.d(ContentValues.TAG, "Native Ad Destroyed")
                            return@forNativeAd
                        }

                        // The template view is shown only once an ad is ready; until then it keeps
                        // its layout visibility.
                        val styles = NativeTemplateStyle.Builder().build()
                        val template: TemplateView = findViewById(R.id.my_template)
                        template.setStyles(styles)
                        template.visibility = View.VISIBLE
                        template.setNativeAd(nativeAd)
                        // The ad is kept so onDestroy can release it together with the page.
                        this@PageOff3Result.nativeAd = nativeAd
                    }
                    .withAdListener(object : AdListener() {
                        // On a failed load the template is hidden, so no empty ad space remains on
                        // the page.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d(ContentValues.TAG, "Native Ad Failed To Load")
                            val template: TemplateView = findViewById(R.id.my_template)
                            template.visibility = View.GONE
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()
                // One request is sent per opening of the page; nothing here retries after a
                // failure.
                val adRequest = AdRequest.Builder().build()
                adLoader.loadAd(adRequest)
            }
        }
    }
}

/**
 * Shows the score of the current letter and the total; PageOn4Result shares it.
 */
fun AppCompatActivity.showScores(score: Int, total: Long) {
    // App.currentABC supplies the letter shown in the label; the Arabic text puts the number on a
    // second line, while French and English keep it on the same line.
    findViewById<TextView>(R.id.tv_currentScore).text =
        if (App.lang == "ar")"مجموع الحرف ${App.currentABC}:\n$score"
        else if (App.lang == "fr")"Total pour la lettre ${App.currentABC} : $score"
        else"Total for letter ${App.currentABC}: $score"
    // The total is taken as a Long, the same type the ranking entries use.
    findViewById<TextView>(R.id.tv_totalScore).text =
        if (App.lang == "ar")"المجموع العام :\n$total"
        else if (App.lang == "fr")"Score total : $total"
        else"Total score: $total"
}

/**
 * The Arabic branch sets l_all to LTR, and the French and English branches set RTL. The
 * layout's own direction is therefore always overridden. PageOn4Result shares it.
 */
fun AppCompatActivity.langInterfaceResult(){
    // Any language code other than "ar" and "fr" falls through to the English texts.
    if (App.lang == "ar"){
        findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_ar)
        findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_ar) // Finish
        findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_ar) // Sorry
        findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_ar) // Time
        findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_ar) //is
        findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_ar) // out
        findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_ar) // Try
        findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_ar) // Next
        findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_ar) // character
        findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_ar)// wait
        findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_LTR
        findViewById<TextView>(R.id.t0).text = getString(R.string.off3_t0_ar) // Correction
        findViewById<TextView>(R.id.t10).text = getString(R.string.off3_t10_ar) // Response
        // t11 to t13 show the same three strings as t15 to t17, so both rows carry matching
        // headings.
        findViewById<TextView>(R.id.t11).text = getString(R.string.off3_t15_ar) // Y
        findViewById<TextView>(R.id.t12).text = getString(R.string.off3_t16_ar) //M
        findViewById<TextView>(R.id.t13).text = getString(R.string.off3_t17_ar) // Machine
        findViewById<TextView>(R.id.t14).text = getString(R.string.off3_t14_ar) //The Letter
        findViewById<TextView>(R.id.t15).text = getString(R.string.off3_t15_ar) //Y
        findViewById<TextView>(R.id.t16).text = getString(R.string.off3_t16_ar) //M
        findViewById<TextView>(R.id.t17).text = getString(R.string.off3_t17_ar) //Machine
        findViewById<Button>(R.id.btn_close).text = getString(R.string.off3_btn_close_ar) //close
        findViewById<Button>(R.id.btn_new).text = getString(R.string.off3_btn_new_ar) //New
    }
    else if (App.lang == "fr"){
        findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_fr)
        findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_fr) // Finish
        findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_fr) // Sorry
        findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_fr) // Time
        findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_fr) //is
        findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_fr) // out
        findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_fr) // Try
        findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_fr) // Next
        findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_fr) // character
        findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_fr)// wait
        findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
        findViewById<TextView>(R.id.t0).text = getString(R.string.off3_t0_fr) // Correction
        findViewById<TextView>(R.id.t10).text = getString(R.string.off3_t10_fr) // Response
        findViewById<TextView>(R.id.t11).text = getString(R.string.off3_t15_fr) // Y
        findViewById<TextView>(R.id.t12).text = getString(R.string.off3_t16_fr) //M
        findViewById<TextView>(R.id.t13).text = getString(R.string.off3_t17_fr) // Machine
        findViewById<TextView>(R.id.t14).text = getString(R.string.off3_t14_fr) //The Letter
        findViewById<TextView>(R.id.t15).text = getString(R.string.off3_t15_fr) //Y
        findViewById<TextView>(R.id.t16).text = getString(R.string.off3_t16_fr) //M
        findViewById<TextView>(R.id.t17).text = getString(R.string.off3_t17_fr) //Machine
        findViewById<Button>(R.id.btn_close).text = getString(R.string.off3_btn_close_fr) //close
        findViewById<Button>(R.id.btn_new).text = getString(R.string.off3_btn_new_fr) //New
    }
    else{
        // Every branch sets the same views, so all three languages fill the same set of fields.
        findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_en)
        findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_en) // Finish
        findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_en) // Sorry
        findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_en) // Time
        findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_en) //is
        findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_en) // out
        findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_en) // Try
        findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_en) // Next
        findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_en) // character
        findViewById<TextView>(R.id.tv_wait).text = getString(R.string.off2_tv_wait_en)// wait
        findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
        findViewById<TextView>(R.id.t0).text = getString(R.string.off3_t0_en) // Correction
        findViewById<TextView>(R.id.t10).text = getString(R.string.off3_t10_en) // Response
        findViewById<TextView>(R.id.t11).text = getString(R.string.off3_t15_en) // Y
        findViewById<TextView>(R.id.t12).text = getString(R.string.off3_t16_en) //M
        findViewById<TextView>(R.id.t13).text = getString(R.string.off3_t17_en) // Machine
        findViewById<TextView>(R.id.t14).text = getString(R.string.off3_t14_en) //The Letter
        findViewById<TextView>(R.id.t15).text = getString(R.string.off3_t15_en) //Y
        findViewById<TextView>(R.id.t16).text = getString(R.string.off3_t16_en) //M
        findViewById<TextView>(R.id.t17).text = getString(R.string.off3_t17_en) //Machine
        findViewById<Button>(R.id.btn_close).text = getString(R.string.off3_btn_close_en) //close
        findViewById<Button>(R.id.btn_new).text = getString(R.string.off3_btn_new_en) //New
    }
}
