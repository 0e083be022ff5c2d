package sabe.developer.waladbint

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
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
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException

class PageOn1UserWait : AppCompatActivity() {


    /**
     * These request codes must differ; each callback tells its result apart by code alone.
     */
    private val PERMISSION_RECORD_AR = 2
    private val SPEECHINPUT = 100
    private lateinit var dbSql: FirebaseFirestore


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_on1_user_wait)

        langInterface()
        prepareAD(this)
        prepareNat()// Initialize the Google Mobile Ads SDK.

        dbSql = FirebaseFirestore.getInstance()
        findViewById<TextView>(R.id.tv_all_message).movementMethod = ScrollingMovementMethod()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val strRule: String
        var strHint = ""

        if (App.lang == "ar") {
            when (App.ruleFinishGame_joint) {
                1 -> strHint = "إنتهاء كل اللاعبين"
                2 -> strHint = "إنتهاء أكثر من نصف اللاعبين"
                3 -> strHint = "إنتهاء لاعبين إثنين"
                4 -> strHint = "إنتهاء لاعب واحد"
            }
            // Times are kept in milliseconds and shown in whole seconds, e.g. 90000 gives 90. If
            // ruleFinishGame_joint is not 1 to 4, strHint stays empty and the last line ends with
            // no rule.
            strRule =
                "إعدادات هذه الجولة :\n-  المدة القصوى للإجابة هي : ${App.timeGamer_joint / 1000} (ث)\n- المدة القصوى للتصحيح هي : ${App.timeCorrection_joint / 1000}(ث)\n- تتوقف كتابة الاجوبة عند $strHint"

        } else if (App.lang == "fr") {
            when (App.ruleFinishGame_joint) {
                1 -> strHint = "Fin de tous les joueurs"
                2 -> strHint = "Fin de plus de la moitié des joueurs"
                3 -> strHint = "Fin de deux joueurs"
                4 -> strHint = "Fin d'un joueur"
            }
            strRule =
                "Paramètres de ce tour :\n- La durée maximale de réponse est de : ${App.timeGamer_joint / 1000}(s)\n- La durée maximale de correction est de : ${App.timeCorrection_joint / 1000}(s)\n- L'écriture des réponses s'arrête à : $strHint"

        } else { // en
            when (App.ruleFinishGame_joint) {
                1 -> strHint = "End of all players"
                2 -> strHint = "End of more than half of the players"
                3 -> strHint = "End of two players"
                4 -> strHint = "End of one player"
            }
            strRule =
                "Settings of this round :\n- The maximum response time is : ${App.timeGamer_joint / 1000}(s)\n- The maximum correction time is : ${App.timeCorrection_joint / 1000}(s)\n- Writing answers stops at : $strHint"

        }

        findViewById<TextView>(R.id.tv_rule_game).text = strRule

        // Every document in the room's collection is counted, including the control documents
        // "data" and "start".
        refCol(App.code).get().addOnSuccessListener { query ->
            val strNbrUser =
                query?.run { this.size() - 2 } // -2 excludes the "data" and "start" documents of the code collection
            this@PageOn1UserWait.findViewById<TextView>(R.id.tv_nbr_user).text =
                strNbrUser.toString()
            // Overwrites userNumber with this client's count; the "data" listener then shows it to
            // everyone in the room.
            refDoc("data").update("userNumber", strNbrUser)
        }
        // Runs right away and does not wait for the count above, so the two writes to "data" may
        // land in either order.
        refDoc("data").update("allUser", FieldValue.increment(1))
        // Listen to the room data and to the start signal.
        listenerDoc()
        findViewById<Button>(R.id.btn_send).setOnClickListener {

            if (findViewById<EditText>(R.id.et_msg).text.toString() == "") {
                when (App.lang) {
                    "ar" -> show(this, "يجب كتابة الرسالة أولا")
                    "fr" -> show(this, "Vous devez écrire le message en premier")
                    else -> show(this, "You must write the message first")

                }
            } else {
                refDoc("data").get().addOnSuccessListener { docsnap ->

                    if (docsnap.exists()) {
                        // msgChat holds the whole chat as one string. Each send reads it, appends
                        // a line of the form " ـ name : ـ text\n" and writes it all back.
                        val strAllMsg = docsnap.get("msgChat") as String
                        val strNewMsg = strAllMsg + " ـ " + App.userName + " : ـ " +
                                this.findViewById<EditText>(R.id.et_msg).text + "\n"
                        refDoc("data").update("msgChat", strNewMsg)
                        // Cleared only after the write is sent, so the text is still there if
                        // "data" does not exist.
                        this.findViewById<EditText>(R.id.et_msg).setText("")
                    }
                }
            }
        }
        // Voice Permission code
        findViewById<Button>(R.id.btn_voice).setOnClickListener {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.RECORD_AUDIO),
                PERMISSION_RECORD_AR
            )
            else speak()
        }

    }

    private fun prepareNat() {
        val myPref = MyPreferences(this)
        App.natAdsInTry = myPref.getBoolean("natAdsInTry", true)
        if (App.natAdsInTry) {
            // The counter grows only while in the trial phase. With nbrTryNatMax of 3, the fourth
            // launch ends the trial and loads an ad in that same launch.
            val nbrTryNat = myPref.getInt("nbrTryNat", 0) + 1
            if (nbrTryNat > App.nbrTryNatMax) {
                App.natAdsInTry = false
                myPref.putBoolean("natAdsInTry", false)
            }
            myPref.putInt("nbrTryNat", nbrTryNat)
        }
        // Native ads load only when enabled and after the trial phase has ended.
        if (App.enableAdsNat && !App.natAdsInTry) {

            MobileAds.initialize(
                this
            ) { initializationStatus: InitializationStatus ->
                Log.d(TAG, "Google SDK Initialized")
                val adLoader = AdLoader.Builder(this, App.ads_nat)
                    .forNativeAd { nativeAd: NativeAd ->
                        Log.d(TAG, "Native Ad Loaded")
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        val isDestroyed = this.isDestroyed

                        // The load can finish after the activity is gone, so the ad is released
                        // instead of being bound to a dead view.
                        if (isDestroyed) {
                            nativeAd.destroy()
                            Log.d(TAG, "Native Ad Destroyed")
                            return@forNativeAd
                        }

                        val styles =
                            NativeTemplateStyle.Builder().build()
                        val template:
                                TemplateView = this.findViewById<TemplateView>(R.id.my_template)
                        template.setStyles(styles)
                        findViewById<TemplateView>(R.id.my_template).visibility = View.VISIBLE
                        findViewById<TemplateView>(R.id.my_template).setNativeAd(nativeAd)
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            Log.d(TAG, "Native Ad Failed To Load")
                            // The template stays hidden when no ad arrives, so no empty ad frame
                            // is left in the layout.
                            findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    private fun langInterface() {
        if (App.lang == "ar") {
            findViewById<TextView>(R.id.t1).text = this.getString(R.string.on1_t1_ar)
            findViewById<TextView>(R.id.t2).text = this.getString(R.string.on1_t2_ar)
            findViewById<TextView>(R.id.tv_nbr_user).text =
                this.getString(R.string.on1_tv_nbr_user_ar)
            findViewById<EditText>(R.id.et_msg).hint = this.getString(R.string.on1_et_msg_ar)
        } else if (App.lang == "fr") {
            findViewById<TextView>(R.id.t1).text = this.getString(R.string.on1_t1_fr)
            findViewById<TextView>(R.id.t2).text = this.getString(R.string.on1_t2_fr)
            findViewById<TextView>(R.id.tv_nbr_user).text =
                this.getString(R.string.on1_tv_nbr_user_fr)
            findViewById<EditText>(R.id.et_msg).hint = this.getString(R.string.on1_et_msg_fr)
        } else {
            findViewById<TextView>(R.id.t1).text = this.getString(R.string.on1_t1_en)
            findViewById<TextView>(R.id.t2).text = this.getString(R.string.on1_t2_en)
            findViewById<TextView>(R.id.tv_nbr_user).text =
                this.getString(R.string.on1_tv_nbr_user_en)
            findViewById<EditText>(R.id.et_msg).hint = this.getString(R.string.on1_et_msg_en)
        }
    }

    // For Voices Function
    private fun speak() {

        // init intent
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )

        if (App.lang == "ar") {
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-MA")
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "تكلم بالعربية")
        } else if (App.lang == "fr") {
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR")
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Parlez en français")
        } else {
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak in English")
        }

        try {
            // If no speech recognizer is installed, the launch throws and its message is shown in
            // a toast.
            startActivityForResult(speechRecognizerIntent, SPEECHINPUT)
        } catch (e: Exception) {
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    // This function is called when the user accepts or decline the permission.
    // Request Code is used to check which permission called this function.
    // This request code is provided when the user is prompt for permission.
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_RECORD_AR -> speak()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SPEECHINPUT && resultCode == RESULT_OK && null != data) {
            val result = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS
            )
            // The first entry is the recognizer's best match. A null list leaves the field empty.
            findViewById<EditText>(R.id.et_msg).setText(result?.get(0) ?: "")
        }
    }

    private fun listenerDoc() {
        val docRef: DocumentReference = refDoc("data")
        // Bound to this activity, so the listener is removed when the activity stops.
        docRef.addSnapshotListener(this) { documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
            if (documentSnapshot != null && documentSnapshot.exists()) {
                val strNbrUser: String = when (App.lang) {
                    "ar" -> "عدد المشاركين المتصلين : ${documentSnapshot.get("userNumber")}"
                    "fr" -> "Nombre de participants connectés : ${documentSnapshot.get("userNumber")}"
                    else -> "Number of connected participants: ${documentSnapshot.get("userNumber")}"
                }


                // The count is read through its string form, so a stored Long such as 3 parses to
                // 3.
                App.userNumber = ("${documentSnapshot.get("userNumber")}").toInt()
                val isMaster = documentSnapshot.get("masterIn") as Boolean

                if (isMaster) {

                    // The name list is fetched again only when the count text changes. This saves
                    // a collection read on every chat update.
                    if (findViewById<TextView>(R.id.tv_nbr_user).text.toString() != strNbrUser) {
                        this.findViewById<TextView>(R.id.tv_nbr_user).text = strNbrUser

                        refCol(App.code).get().addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                var strName = ""
                                for (document in task.result) {
                                    // The control documents have no player name. The result reads
                                    // " - A - B -".
                                    if (document.id != "data" && document.id != "start")
                                        strName += " - ${document.get("name") as String}"
                                }
                                strName += " -"
                                this.findViewById<TextView>(R.id.tv_name_user).text = strName
                            }
                        }
                    }

                    // The whole chat replaces the text on every snapshot; nothing is appended
                    // here.
                    val strAllMsg = "${documentSnapshot.get("msgChat")}"
                    appendTextAndScroll(strAllMsg)

                } else {
                    // The master is no longer in the room.
                    initAlertInfoDialog(this, 0)
                    App.alertInfo.show()
                    App.alertInfo.window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    ) // set size of alertDialog.
                }
            }
        }
        val docRef2: DocumentReference = refDoc("start")
        docRef2.addSnapshotListener(this) { documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
            if (documentSnapshot != null && documentSnapshot.exists()) {

                val start = "${documentSnapshot.get("start")}"
                // Compared as a string, so a stored number 1 and a string "1" both start the game.
                // Each matching snapshot starts the game screen again, and this screen is not
                // finished.
                if (start == "1") {
                    startActivity(Intent(this@PageOn1UserWait, PageOn2Game::class.java))
                }
            }
        }
    }

    private fun appendTextAndScroll(text: String) {
        // The view may be absent from the layout, and then nothing is shown or scrolled.
        if (this.findViewById<TextView>(R.id.tv_all_message) != null) {
            this.findViewById<TextView>(R.id.tv_all_message).text = text
            val layout = this.findViewById<TextView>(R.id.tv_all_message).layout
            // The layout is null until the first measure pass, and then no scroll is attempted.
            if (layout != null) {
                // Distance from the visible bottom to the last line's bottom. For example, a line
                // bottom of 600, scrollY of 100 and height of 400 scroll it down by 100. A value
                // of zero or less means it is already in view.
                val scrollAmount =
                    layout.getLineBottom(this.findViewById<TextView>(R.id.tv_all_message).lineCount - 1) - this.findViewById<TextView>(
                        R.id.tv_all_message
                    ).scrollY - this.findViewById<TextView>(R.id.tv_all_message).height
                if (scrollAmount > 0) this.findViewById<TextView>(R.id.tv_all_message)
                    .scrollBy(0, scrollAmount)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back key never leaves this screen itself; the confirm dialog
        // decides.
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        App.alertConfirm.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ) // set size of alertDialog.

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the flag set in onCreate, which keeps the screen awake while waiting for the
        // start.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Only "info" lives in the top-level "group" collection. Every other name is a document inside
     * the current room's code collection, the same collection that refCol(App.code) returns.
     */
    private fun refDoc(doc: String): DocumentReference =
        if (doc == "info") dbSql.collection("group").document(doc)
        else dbSql.collection(App.rootCollection).document(App.rootDocument).collection(App.code)
            .document(doc)

    private fun refCol(col: String): CollectionReference {
        return dbSql.collection(App.rootCollection).document(App.rootDocument)
            .collection(col)
    }

}
