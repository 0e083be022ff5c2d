/*
 * Runs the waiting room for one game code: it shows the rules and the current player count,
 * registers this user in Firestore, and offers chat typed or dictated by voice. onCreate drives
 * everything. It sets the interface language, handles the ad counter, opens Firestore, counts the
 * documents of the code's collection and writes counters to its "data" document, then calls
 * listenerRoom. Voice input goes from the button through a permission check to speak, and
 * onActivityResult puts the spoken text into the message field. All Firestore paths come from
 * refDoc and refCol.
 */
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
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

class PageOn1UserWait : AppCompatActivity() {


    /**
     * Request code for the microphone permission, matched again in onRequestPermissionsResult.
     */
    private val PERMISSION_RECORD_AR = 2
    /**
     * Request code for the speech recognizer, checked in onActivityResult so other results are
     * ignored.
     */
    private val SPEECHINPUT = 100
    private lateinit var dbFire: FirebaseFirestore


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.page_on1_user_wait)

        // This writes placeholder text into tv_nbr_user, which the count query below later
        // overwrites.
        langInterface()
        prepareAD(this)
        prepareNat()// Initialize the Google Mobile Ads SDK.

        // Must be assigned before refCol and refDoc run below, or the lateinit access throws.
        dbFire = FirebaseFirestore.getInstance()
        findViewById<TextView>(R.id.tv_all_message).movementMethod = ScrollingMovementMethod()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        findViewById<TextView>(R.id.tv_rule_game).text = ruleGameText()

        // For example, a code collection holding 5 documents gives 3 users.
        refCol(App.code).get().addOnSuccessListener { query ->
            val nbrUser =
                query?.run { this.size() - 2 } // -2 excludes the "data" and "start" documents of the code collection
            this@PageOn1UserWait.findViewById<TextView>(R.id.tv_nbr_user).text =
                nbrUser.toString()
            refDoc("data").update("userNumber", nbrUser)
        }
        // Sent at once without waiting for the query above, so the two writes to "data" can finish
        // in either order; the increment is applied on the server, so users joining at the same
        // time are all counted.
        refDoc("data").update("allUser", FieldValue.increment(1))
        // Listen to the room data and to the start signal.
        listenerRoom()
        findViewById<Button>(R.id.btn_send).setOnClickListener { sendChat() }
        // Voice Permission code
        findViewById<Button>(R.id.btn_voice).setOnClickListener {

            // When permission is missing, speak is not called here; onRequestPermissionsResult
            // calls it only if the user grants the permission.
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
            val nbrTryNat = myPref.getInt("nbrTryNat", 0) + 1
            if (nbrTryNat > App.nbrTryNatMax) {
                App.natAdsInTry = false
                myPref.putBoolean("natAdsInTry", false)
            }
            myPref.putInt("nbrTryNat", nbrTryNat)
        }
        if (App.enableAdsNat && !App.natAdsInTry) {

            // The loader is built inside the initialization callback, so no request is made before
            // the SDK reports it is ready.
            MobileAds.initialize(
                this
            ) { initializationStatus: InitializationStatus ->
                Log.d(TAG, "Google SDK Initialized")
                val adLoader = AdLoader.Builder(this, App.ads_nat)
                    .forNativeAd { nativeAd: NativeAd ->
                        Log.d(TAG, "Native Ad Loaded")
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        // The load can finish after the activity is gone, so the ad is released
                        // instead of being bound to a dead view.
                        if (isDestroyed) {
                            nativeAd.destroy()
                            Log.d(TAG, "Native Ad Destroyed")
                            return@forNativeAd
                        }

                        // The default style is applied and the view made visible before the ad is
                        // bound to it.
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
                            // Hides the template so that an empty ad slot takes no space.
                            findViewById<TemplateView>(R.id.my_template).visibility = View.GONE
                        }
                    })
                    .withNativeAdOptions(NativeAdOptions.Builder().build())
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * Any App.lang other than "ar" or "fr" falls back to the English strings.
     */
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

        // Uses the same language choice as langInterface, so the recognizer and the interface
        // agree; any other value uses en-US.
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

        // startActivityForResult throws ActivityNotFoundException when no speech recognizer is
        // installed, and the message is shown as a toast instead of crashing.
        try {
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
            // firstOrNull yields null on the empty array sent when the request is cancelled, so
            // cancelling and denying both do nothing.
            PERMISSION_RECORD_AR -> if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) speak()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled recognition returns a result code other than RESULT_OK and leaves the
        // message field untouched.
        if (requestCode == SPEECHINPUT && resultCode == RESULT_OK && null != data) {
            val result = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS
            )
            // The first entry is the recognizer's best match, and it replaces any text already
            // typed; if the results extra is missing, the field is cleared.
            findViewById<EditText>(R.id.et_msg).setText(result?.get(0) ?: "")
        }
    }

    /**
     * super is not called, so Back does not close the activity; the confirmation dialog handles
     * leaving.
     */
    override fun onBackPressed() {
        initAlertConfirmDialog(this)
        App.alertConfirm.show()
        // Set after show so that the dialog window exists; it spans the full screen width.
        App.alertConfirm.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ) // set size of alertDialog.

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the keep-screen-on flag added in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * "info" resolves to group/info. Any other name resolves to
     * rootCollection/rootDocument/<App.code>/<doc>; for example, "data" becomes the data document
     * inside the current code's collection.
     */
    private fun refDoc(doc: String): DocumentReference =
        if (doc == "info") dbFire.collection("group").document(doc)
        else dbFire.collection(App.rootCollection).document(App.rootDocument).collection(App.code)
            .document(doc)

    /**
     * Called with App.code, this returns the same collection that refDoc's non-"info" documents
     * live in, so the count above includes "data" and "start".
     */
    private fun refCol(col: String): CollectionReference {
        return dbFire.collection(App.rootCollection).document(App.rootDocument)
            .collection(col)
    }

}
