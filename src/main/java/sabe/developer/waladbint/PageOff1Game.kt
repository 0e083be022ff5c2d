/*
 * Runs one timed round of a letter-category word game against a computer opponent, with the player
 * writing one word per category for the current letter. onCreate picks or restores the opponent,
 * clears stored results on the first round, zeroes the per-category scores, sets the hints,
 * advances the shared round counter and starts the countdown. The round ends when the timer
 * expires or the end button is pressed; both paths go through start2, which stops the timer,
 * copies the nine answers into App fields and opens PageOff2Correction. Most state lives in App:
 * language, round counter, opponent name and level, current letter, scores, answers and the
 * running timer.
 */
package sabe.developer.waladbint

import android.content.ContentValues.TAG
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

import kotlin.random.Random

//*****************************************************************************************************************
class PageOff1Game : AppCompatActivity() {
    /**
     * Firestore handle, created in onCreate before refDoc is first called, because refDoc reads it
     * and the lateinit property would throw if it were used earlier.
     */
    private lateinit var dbFire: FirebaseFirestore
    /**
     * Preference store used to clear the stored round results on the first round. prepareNat makes
     * its own local instance and does not use this field.
     */
    private lateinit var preferences: MyPreferences
    //*****************************************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be inflated before any of the findViewById calls below, or they return
        // null.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_off1_game)
        //**********************
        dbFire = FirebaseFirestore.getInstance()
        preferences = MyPreferences(this)
        // Marks that a game round screen is active; start2 sets it back to false when the round is
        // handed to the correction screen.
        App.isInPage = true
        //**********************
        prepareNat()
        // The native ad setup runs before langInterface, so the ad request starts while the rest
        // of the screen is being filled in.
        prepareAD(this)
        //**********************
        langInterface()
        //**********************
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // To prevent the screen from sleeping
        // Adds one to the nbrMs counter on group/info every time this screen is created, which
        // means once per round and not once per game. FieldValue.increment is applied on the
        // server, so two devices writing at the same moment do not overwrite each other's count.
        refDoc("info").update("nbrMs",FieldValue.increment(1))
        //**********************
        when (App.usedABCNumber) {
            // The value 0 means this is the first round of a game, since the counter is only
            // increased further down in this method. Here the placeholder opponent name is turned
            // into a real name or a difficulty label.
            0 -> {
                //****
                if (App.nameMachine == "1"){
                    val txtBoy : String = when (App.lang) {
                        "ar"    -> "ياسين-ياسر-يحيى-يزيد-يعقوب-يونس-وسيم-وائل-وحيد-وديع-وهبي-هارون-هشام-نادر-ناصر-نزار-نسيم-نعمان-نوفل-محمود-مراد-مصطفى-منير-ماجد-متولي-مجد-مرسي-لقمان-لؤي-ليث-فؤاد-فارس-فاروق-فهد-فايد-فتحي-علي-عمر-عادل-عاكف-عباس-عماد-طلال-طه-صابر-صادق-صبحي-صهيب-صبري-صويلح-شناوي-شريف-شوقي-سفيان-سعيد-سليم-سعد-سلمان-سليمان-سمير-زكرياء-زكي-زبير-زايد-رياض-ريان-رونالدو-داغر-دوسر-دريد-حسام-حكيم-حاتم-حارت-حسين-حسني-حفيظ-حكيم-حمزة-جلال-جابر-أنور-أمير-أحمد-إلياس-بدر-باسم-بهاء-بسام"
                        "fr"    -> "antoine-adam-arthur-augustin-alexandre-achille-adrien-zacharie-zakaria-zachary-zayd-ziad-zeno-zoran-ethan-enzo-édouard-émile-étienne-erwan-eliott-raphaël-robin-rémi-rayan-ryan-raphael mathis-thomas-théo-timéo-tristan-thibault-thibaut-théo-titouan-yanis-youssef-yannick-yves-yassin-yohan-yoann-ulysse-ugo-urbain-umberto-umar-ugo anatole-isaac-ilyès-ibrahim-ivan-igor-ilias-ismaël-olivier-octave-oscar-olivio-othmane-omar-olivien-paul-pierre-patrick-philippe-pascal-pacôme-paco-quentin-quincy-quirin-quinn-quintin-qasim-qays-samuel-sacha-simon-sylvain-stéphane-sandro-samir-gabriel-gaël-gaspard-gauthier-guillaume-gabin-guy-hadrien-hugues-hippolyte-harold-henri-hector-hugo-jules-jean-jacques-julien-jonathan-jérémy-joseph-killian-kylian-kévin-kenzo-kévin-kamil-karl-lucas-louis-léo-loïc-lilian-logan-léonard-maxime-mathis-mathéo-martin-maxence-mathys-morgan-charles-clément-corentin-camille-cyril-cédric-christopher-victor-valentin-valérian-vincent-valery-vivien-vianney-benjamin-baptiste-bastien-bryan-boris-bertrand-bruno-nicolas-nathan-nabil-noam-nolan-nino-noah"
                        else    -> "alexander-adam-aidan-aaron-anthony-andrew-austin-zachary-zane-zaiden-zion-zander-zayne-zenon-ethan-elijah-edward-emmett-elliott-enzo-emilio-ryan william-robert-richard-raymond-raphael-riley-thomas-tyler-timothy-tristan-trevor-tucker-tyson-youssef-yuri-yusuf-yosef-yardley-yanick-yann-ulysse-ugo-umar-umberto-uriel-urbain-usher-isaac-isaiah-ian-ivan-ignacio-idris-israel-oliver-oscar-owen-omar-orlando-odin-oskar-peter-paul-patrick-phillip-perry-pablo-parker-quentin-quillan-quincy-quinlan-quest-quade-quin-samuel-sebastian-simon-steven-sawyer-silas-scott-daniel-david-dylan-dominic-derek-devin-diego-finn-frederick-felix-frank-fabian-forrest-fernando-gabriel-george-grayson-gavin-grant-griffin-gunnar-henry-harrison-hudson-hector-holden-hunter-harvey-jackson-jacob-james-joseph-julian-joshua-jaxon-kai-kaden-kaleb-keegan-kevin-kingston-kobe-liam-lucas-logan-levi-lincoln-leo-landon-mason-matthew-michael-max-marcus-miles-muhammad-caleb-cameron-carson-charles-christian-christopher-cooper-vincent-victor-vinny-victoire-vicente-valentin-vladimir-benjamin-brandon-brian-bradley-bruce-blake-brett-nathan-nicholas-noah-nolan-neil-nathaniel-nate"
                    }
                    // Girl names use the same format as the boy list: one hyphen-separated string
                    // for each language, with English as the fallback for any other language code.
                    val txtGirl : String = when (App.lang) {
                        "ar"    -> "بتول-بتينة-بشرى-ألاء-أميرة-إسراء-إلهام-جود-جنة-جهاد-جنات-حفصة-حسناء-حليمة-حسنية-حسنة-حورية-خدوج-خنساء-خولة-خيرة-دليلة-دلال-دعاء-ديانا-رحاب-رحمة-رقية-رشا-رابحة-زاهية-زهرة-زوبيدة-سليمة-سماح-سهام-سكينة-سناء-سميرة-سمية-سلوى-سعدية-شادية-شدى-شرهان-شلبية-شهرزاد-شرين-صوفيا-صفاء-صفية-عنبر-عفاف-عزيزة-عواطف-غالية-غزلان-فتيحة-فردوس-فاطمة-كاميليا-كوثر-كنزة-كلثوم-ليلى-لميس-لطيفة-لينة-مريم-ملكة-مايسة-مجدولين-محجوبة-مرجانة-نبيلة-نادية-نارمان-نانسي-ندى-نسيمة-هيفاء-هناء-وجدان-وهيبة-وئام-ياسمين-يارا-يامنة"
                        "fr"    -> "anaïs-alice-agathe-aurore-amélie-albane-ava-zoé-zoélie-zina-zahia-zahra-zélie-zeynep-emma-émilie-élodie-élise-éléonore-emmanuelle-estelle-romane-rose-romy-roxane-rania-raphaëlle-rayane-thaïs-tiphaine-théa-tess-talia-tamara-tania-thalia-yasmine-yasmina-yaelle-ysé-ysoline-ysée-ysadora-ursula-uma-ulla-ulrika-una-urielle-ulpia-isabelle-inès-iris-imane-imelda-ivy-iliana-olivia-ophélie-octavie-ondine-oriane-océane-olga-pauline-perrine-pénélope-patricia-philippine-paula-paola-quitterie-quenotte-quirina-quintina-qadira-queena-queila-sara-sophie-simone-stéphanie-solenne-sandrine-sonia-gabrielle-grace-gaëlle-géraldine-gisèle-gwenaëlle-geneviève-hélène-hannah-henriette-hortense-hermine-hayat-hajar-juliette-jeanne-jade-justine-joséphine-johanna-janine-kassandra-kelly-kévinia-kali-kayla-kadiatou-keltoum-léa-lisa-lola-lucie-laure-lina-léonie-manon-maëlys-maeva-margaux-marie-morgane-marion-camille-caroline-charlotte-chloé-clara-clémence-coline-victoire-valentine-violette-vanessa-viviane-valérie-victoire -brigitte-béatrice-barbara-bernadette-bianca-blandine-blanche-nathalie-nadia-noémie-natacha-nelly-nina-neila"
                        else    -> "amelia-ava-abigail-addison-alexandra-alice-audrey-zoe-zara-zelda-zahara-zoey-zenaida-zephyr-emma-emily-evelyn-elizabeth-elise-eleanor-ella-rachel-rebecca-rose-ruby-raelynn-rylee-rosalie-taylor emma-tessa-tara-trinity-thea-talia-yasmine-yvette-yara-yolanda-yvonne-yoko-ysabel-ursula-uma-ulla-una-uliana-ulfhild-uzma-isabella-isla-ivy-irene-iris-ingrid-imogen-olivia-ophelia-octavia-odette-oriana-opal-onyx-penelope-paige-piper-peyton-phoebe-pearl-poppy-quinn-queenie-quiana-quetzali-quinby-quinlan-questa-sophia-sarah-samantha-scarlett-stella-savannah-sienna-danielle-daisy-delilah-dakota-destiny-diana-deborah-faith-fiona-francesca-felicity-flora-freya-fern-grace-gabriella-genevieve-giselle-gemma-gloria-georgia-hannah-harper-hazel-heidi-hope-holly-hailey-julia-jade-jasmine-jocelyn-josephine-juniper-jessa-kayla-kennedy-kiera-kylie-kaitlyn-kaylee-kinsley-lily-leah-lila-layla-laura-luna-lucy-mia-madison-maya-mackenzie-morgan-melanie-mariah-caroline-charlotte-chloe-clara-courtney-crystal-cynthia-victoria-valentina-veronica-vanessa-virginie-victoire-véronique-brittany-brooke-bailey-beth-natalie-nicole-naomi-nadia-nora-noelle-niamh"
                    }
                    //*********
                    if (Random.nextInt(0, 2) > 0) { // Boy
                        // Splitting on "-" turns the list into candidates, and each piece between
                        // two hyphens counts as one name. A piece that contains a space is kept
                        // whole as a single name.
                        val s = txtBoy.split("-")
                        // nextInt(0, size) excludes its upper bound, so the index always falls
                        // inside the list; for a list of 90 pieces the index runs from 0 to 89.
                        App.nameMachine = s[Random.nextInt(0, s.size)]
                    }
                    else { // Girl
                        // This is the same selection as the boy branch, done on the girl list; the
                        // earlier nextInt(0, 2) call is a coin flip between 0 and 1.
                        val s = txtGirl.split("-")
                        // The random name replaces the value "1", so the m1, m2 and m3 checks
                        // below cannot match it. In later rounds the else branch will not find it
                        // among the difficulty labels either, so the image keeps its layout
                        // default.
                        App.nameMachine = s[Random.nextInt(0, s.size)]
                    }
                    //********
                    App.levelMachine = Random.nextInt(40, 90)
                }
                //****
                if (App.nameMachine == "m1") {
                    // The fixed Expert difficulty uses level 90.
                    App.levelMachine = 90
                    // The code is replaced with a localized label, because later rounds recognise
                    // the difficulty only by this label. Arabic gets its own word, and every other
                    // language gets "Expert".
                    App.nameMachine = if (App.lang == "ar") "خبير" else "Expert"
                    // Each difficulty has its own image: emo_1 for Expert, emo_2 for Medium and
                    // emo_3 for Beginner.
                    findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_1)
                }
                //****
                if (App.nameMachine == "m2") {
                    // Medium difficulty uses level 65.
                    App.levelMachine = 65
                    // The three labels set here must match exactly the strings tested in the else
                    // branch below, or the image will not be restored in later rounds.
                    App.nameMachine = when (App.lang) {
                        "ar"    -> "متوسط"
                        "fr"    -> "Moyen"
                        else    -> "Medium"
                    }
                    // Shows the Medium image.
                    findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_2)
                }
                //****
                if (App.nameMachine == "m3") {
                    // Beginner difficulty uses level 40.
                    App.levelMachine = 40
                    // As with Medium, these labels have to stay identical to the Beginner strings
                    // checked in later rounds.
                    App.nameMachine = when (App.lang) {
                        "ar"    -> "مبتدئ"
                        "fr"    -> "Débutant"
                        else    -> "Beginner"
                    }
                    // Shows the Beginner image.
                    findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_3)
                }
            }
            else -> {
                //****
                if (App.nameMachine  == "خبير" || App.nameMachine  == "Expert") findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_1)
                //****
                if (App.nameMachine  == "متوسط" || App.nameMachine  == "Moyen" || App.nameMachine  == "Medium") findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_2)
                //****
                if (App.nameMachine  == "مبتدئ" || App.nameMachine  == "Débutant" || App.nameMachine  == "Beginner") findViewById<ImageView>(R.id.iv_vs).setImageResource(R.drawable.emo_3)
            }
        }
        //**********************
        findViewById<TextView>(R.id.tv_me).text = when (App.lang) {
            "ar"    -> if (App.userName != "") App.userName else "أنا"
            "fr"    -> if (App.userName != "") App.userName else "Moi"
            else    -> if (App.userName != "") App.userName else "Me"
        }
        // Shows the opponent's name. By this point it is either a random name or a localized
        // difficulty label, because the first round already replaced any code.
        findViewById<TextView>(R.id.tv_he).text = App.nameMachine
        //**********************
        findViewById<TextView>(R.id.tv_currentABC1).text = when (App.lang) {
            "ar"    -> "الحرف الحالي"
            "fr"    -> "La lettre actuelle"
            else    -> "Current letter"
        }
        // The current letter is shown in upper case here. The hints below use the value exactly as
        // it is stored.
        findViewById<TextView>(R.id.tv_currentABC2).text = App.currentABC.uppercase()
        //**********************
        if (App.usedABCNumber == 0){ // If first tour
            // On the first round the stored results from the previous game are set to empty
            // strings, so a new game starts with no letters, scores or rankings.
            preferences.putString("prABC", "")
            preferences.putString("prABCNote", "")
            preferences.putString("prRankingNumber", "")
            preferences.putString("prRankingName", "")
            preferences.putString("prRankingNote", "")
        }
        //**********************
        App.noteBoy = 0
        // All nine category scores are set to zero on every round, so the correction screen starts
        // counting from nothing for this letter.
        App.noteGirl = 0
        App.noteAnimal = 0
        App.noteVegetable = 0
        App.noteFruit = 0
        App.noteInanimate = 0
        App.noteJob = 0
        App.noteCountries = 0
        App.noteCity = 0
        //**********************
        findViewById<EditText>(R.id.et_name_boy).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_girl).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_animal).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_vegetable).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_fruit).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_inanimate).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_job).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_countries).hint = App.currentABC + "..."
        findViewById<EditText>(R.id.et_name_city).hint = App.currentABC + "..."
        //************
        App.usedABCNumber += 1
        //************
        startTimer()
        // Pressing the button ends the round early and follows the same path as the timer running
        // out.
        findViewById<Button>(R.id.btn_end).setOnClickListener { start2() }
    }
    //*****************************************************************************************************************
    private fun langInterface() {
        // Any language code other than ar, fr or en leaves the labels, the button text and the
        // instruction text as they are in the layout.
        when (App.lang) {
            "ar"    -> {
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
                // The Arabic instruction adds the letter exactly as stored, while the French and
                // English texts convert it to upper case.
                findViewById<TextView>(R.id.info).text = "اكتب اسمًا يبدأ بالحرف " + App.currentABC + " لكل فئة أدناه:"
                // The Arabic layout is set left-to-right, and the French and English layouts below
                // are set right-to-left.
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            "fr"    -> {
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
                findViewById<TextView>(R.id.info).text = "Donner un nom qui commence par la lettre " + App.currentABC.uppercase() + " pour chaque catégorie ci_dessous :"
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            "en"    -> {
                findViewById<TextView>(R.id.t1).text = getString(R.string.off1_t1_en)
                findViewById<TextView>(R.id.t2).text = getString(R.string.off1_t2_en)
                findViewById<TextView>(R.id.t3).text = getString(R.string.off1_t3_en)
                findViewById<TextView>(R.id.t4).text = getString(R.string.off1_t4_en)
                findViewById<TextView>(R.id.t5).text = getString(R.string.off1_t5_en)
                findViewById<TextView>(R.id.t6).text = getString(R.string.off1_t6_en)
                findViewById<TextView>(R.id.t7).text = getString(R.string.off1_t7_en)
                findViewById<TextView>(R.id.t8).text = getString(R.string.off1_t8_en)
                findViewById<TextView>(R.id.t9).text = getString(R.string.off1_t9_en)
                findViewById<TextView>(R.id.info).text = "Give a name starting with the letter " + App.currentABC.uppercase() + " for each category below:"
                findViewById<Button>(R.id.btn_end).text = getString(R.string.off1_btn_end_en)
                findViewById<LinearLayout>(R.id.l_all).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }
    //**********************************************************************************
    private fun prepareNat(){
        //*****************************************************
        val preferences = MyPreferences(this)
        // Reads a flag that starts as true on a fresh install. While it is true the app is in a
        // trial period and no native ad is requested.
        App.natAdsInTry = preferences.getBoolean("natAdsInTry", true)
        //**
        if (App.natAdsInTry){
            // Counts how many times this screen has been opened during the trial. With
            // nbrTryNatMax equal to 3, for example, the counts 1, 2 and 3 keep the trial on, and
            // the fourth visit turns it off for good.
            var n = preferences.getInt("nbrTryNat", 0)
            n++
            if (n > App.nbrTryNatMax) {
                App.natAdsInTry = false
                // The flag is saved so that later visits skip the counting, because the if above
                // no longer runs once the flag is false.
                preferences.putBoolean("natAdsInTry", false)
            }
            // The new count is saved on every trial visit, including the visit that ends the
            // trial.
            preferences.putInt("nbrTryNat", n)
        }
        //*****************************************************
        if (App.enableAdsNat && !App.natAdsInTry) {
            // A native ad is requested only when native ads are enabled and the trial is over. The
            // ad loader is built inside the initialize callback, so it runs after the SDK reports
            // that it is ready.
            MobileAds.initialize(this) {
                Log.d(TAG, "Google SDK Initialized")
                val adLoader = AdLoader.Builder(this, App.ads_nat).forNativeAd { nativeAd ->
                    Log.d(TAG, "Native Ad Loaded")
                    // The ad can arrive after the player has already left this screen. In that
                    // case the ad is released and no view is touched.
                    if (isDestroyed) {
                        nativeAd.destroy()
                        Log.d(TAG, "Native Ad Destroyed")
                        return@forNativeAd
                    }
                    // The template view is given a default style, made visible and then given the
                    // ad, in that order.
                    val styles = NativeTemplateStyle.Builder().build()
                    findViewById<TemplateView>(R.id.my_template).setStyles(styles)
                    findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                    findViewById<TemplateView>(R.id.my_template).setNativeAd(nativeAd)
                }.withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Handle the failure by logging, altering the UI, and so on.
                        Log.d(TAG, "Native Ad Failed To Load")
                        // If loading fails, the template is hidden so it takes up no space in the
                        // layout.
                        findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                    }
                }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()
                // One request is sent for each visit after the trial. Nothing here retries if it
                // fails.
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }
    //*****************************************************************************************************************
    private fun startTimer(){ // For timer
        // Doubles the bar's height on screen and fills it completely before the first tick. The
        // bar then shrinks as time runs out.
        findViewById<ProgressBar>(R.id.simpleProgressBar).scaleY = 2f
        findViewById<ProgressBar>(R.id.simpleProgressBar).progress = 100 // on below line we are setting progress to 100
        // on below line we are creating a new count down timer.
        val t = App.timeGamer_joint
        // The total time comes from App.timeGamer_joint in milliseconds, with a tick every 1000
        // ms. The timer is stored in App.count so that start2 can cancel it.
        App.count = object: CountDownTimer(t.toLong(), 1000) {
            // this method is called on each tick of our timer.
            override fun onTick(millisUntilFinished: Long) {
                // inside this method we are just setting the values to our text view
                val s = when (App.lang) {
                    "ar"    -> "الوقت: " + (millisUntilFinished / 1000) + "  (ث)"
                    "fr"    -> "Temps : " + (millisUntilFinished / 1000) + " (s)"
                    else    -> "Time: " + (millisUntilFinished / 1000) + " (s)"
                }
                // The remaining seconds are found by integer division of the milliseconds left.
                // With 45900 ms left, for example, the text shows 45.
                findViewById<TextView>(R.id.tv_timeTest).text = s

                // on below line we are setting current progress to progress bar.
                val v = ((millisUntilFinished.toFloat() / t) * 100).toInt()
                findViewById<ProgressBar>(R.id.simpleProgressBar).progress = v
            }
            override fun onFinish() {
                // When time runs out the round ends on whatever the player has typed so far, just
                // as if the end button had been pressed.
                start2() // when timer is finished
            }
        }
        // at last we are calling start to start our timer.
        App.count.start()
    }
    //*******************************************************************************************
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the Back button opens a confirmation dialog
        // instead of closing the screen.
        initAlertConfirmDialogOffLine(this)
        App.alertConfirm.show()
        // The size is set after show(). The dialog fills the screen's width and is as tall as its
        // content.
        App.alertConfirm.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
    //*****************************************************************************************************************
    private fun endTour(){
        // Copies the text of all nine fields into App, where it stays available after this screen
        // hands over to the correction screen. A field the player left blank is stored as an empty
        // string.
        App.valBoy = findViewById<EditText>(R.id.et_name_boy).text.toString()
        App.valGirl = findViewById<EditText>(R.id.et_name_girl).text.toString()
        App.valAnimal = findViewById<EditText>(R.id.et_name_animal).text.toString()
        App.valVegetable = findViewById<EditText>(R.id.et_name_vegetable).text.toString()
        App.valFruit = findViewById<EditText>(R.id.et_name_fruit).text.toString()
        App.valInanimate = findViewById<EditText>(R.id.et_name_inanimate).text.toString()
        App.valJob = findViewById<EditText>(R.id.et_name_job).text.toString()
        App.valCountries = findViewById<EditText>(R.id.et_name_countries).text.toString()
        App.valCity = findViewById<EditText>(R.id.et_name_city).text.toString()
    }
    //*****************************************************************************************************************
    private fun start2() {
        // Both the button and the timer's onFinish lead here. The timer is cancelled first so that
        // it cannot end the same round a second time after the button has been pressed.
        App.count.cancel()
        // The answers are saved before the next screen starts, so they are already in App when
        // that screen reads them.
        endTour()
        App.isInPage = false
        // This screen is not finished here, so it stays on the back stack under the correction
        // screen.
        startActivity(Intent(this@PageOff1Game, PageOff2Correction::class.java))
    }
    //*****************************************************************************************************************
    override fun onDestroy() {
        super.onDestroy()
        // Removes the keep-screen-on flag set in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // To allow the screen to turn off after a certain time of inactivity
    }
    //*******************************************************************************************************************************************
    private fun refDoc(name : String): DocumentReference {
        // The name "info" refers to the fixed document group/info. Any other name becomes a
        // document under rootCollection/rootDocument/code, built from the values App holds at the
        // moment of the call.
        return when(name) {
            "info" -> dbFire.collection("group").document("info")
            else -> dbFire.collection(App.rootCollection).document(App.rootDocument).collection(App.code).document(name)
        }
    }
}
