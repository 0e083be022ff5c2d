package sabe.developer.waladbint

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

import kotlin.random.Random

/**
 * Deletes up to batchSize documents per query and queries again while a full batch comes back. An
 * empty collection ends at once. The try only covers building the query; anything thrown later
 * inside the listener is not caught here.
 */
fun deleteCollection(collection: CollectionReference, batchSize: Int) {
    try {

        // retrieve a small batch of documents to avoid out-of-memory errors
        var deleted = 0
        collection.limit(batchSize.toLong()).get()
            .addOnCompleteListener { task ->

                for (document in task.result!!.documents) {
                    document.reference.delete()
                    ++deleted
                }
                // A full batch means documents may remain. A short batch (for example 3 of 5)
                // means the collection is exhausted and the recursion stops.
                if (deleted >= batchSize) {
                    // retrieve and delete another batch
                    deleteCollection(collection, batchSize)
                }


            }
    }catch (e:Exception){
        System.err.println("Error deleting collection : " + e.message)
    }
}

/**
 * When stat is true (busy), inputs are disabled, the message is hidden and the progress bar shown;
 * false reverses all of it. A null etCode is skipped.
 */
fun loadGame(btnYes:Button, btnNo:Button, etName:TextView, etCode:TextView?, load:ProgressBar, tvMsg:TextView, stat:Boolean){
    btnYes.isEnabled = !stat
    btnNo.isEnabled = !stat
    etName.isEnabled = !stat

    if (stat)
    {
        tvMsg.visibility = View.GONE
        load.visibility = View.VISIBLE
    }else{
        tvMsg.visibility = View.VISIBLE
        load.visibility = View.GONE
    }
    if (etCode != null) {
        etCode.isEnabled = !stat
    }
}

/**
 * Releases this user's place in the room. With more than one user, it decrements userNumber and
 * deletes this user's document. The last user deletes the whole room collection instead. Nothing
 * happens if "data" does not exist.
 */
fun userBack(){
    refDoc("data").get().addOnSuccessListener { re->
        if(re.exists()){
            // Firestore returns integer fields as Long, so the cast must be Long, not Int.
            val uN = re["userNumber"] as Long
            if (uN>1){
                if(App.master)
                {
                    // A leader leaving while others remain clears masterIn before the count drops.
                    refDoc("data") .update("masterIn",false)
                }

                refDoc("data").update("userNumber", uN-1)
                refDoc(App.id).delete()

            }else{
            // Last one out: the room's collection is removed, 5 documents per query.
            deleteCollection(refCol(App.code),5)
            }

        }

    }

}

fun errorHome(context: Context,message:String){
    show(context,message)

    //on reviens au menu principal
    context.startActivity(Intent(context, PageMain::class.java))

    userBack()
}
fun show(context: Context,message:String){

    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()


}

/**
 * Builds the leave dialog into App.alertConfirm, replacing any earlier one. Arabic sets the root
 * direction opposite to French and English.
 */
fun initAlertConfirmDialog(context: Context) {
    App.alertConfirm = Dialog(context)
    App.alertConfirm.setContentView(R.layout.dlg_confirm)
    //set message
    val msg = App.alertConfirm.findViewById<TextView>(R.id.tv_message)
    val btnYes = App.alertConfirm.findViewById<Button>(R.id.btn_yes)
    val btnNo = App.alertConfirm.findViewById<Button>(R.id.btn_no)
    //get root layiot
    val root = App.alertConfirm.findViewById<LinearLayout>(R.id.root)

    //change direction for yes/No btn (depending to Language choosen by user
    when (App.lang)
    {
        "ar"->{
            btnYes.text = context.getString(R.string.btn_yes_ar)
            btnNo.text = context.getString(R.string.btn_no_ar)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR

        }
        "fr"->
        {
            btnYes.text = context.getString(R.string.btn_yes_fr)
            btnNo.text = context.getString(R.string.btn_no_fr)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
        }
        else->{
            btnYes.text = context.getString(R.string.btn_yes_en)
            btnNo.text = context.getString(R.string.btn_no_en)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL


        }

    }

    //set message content acording to language and GroupLeader or not
    if(App.master)
    {
        msg.text = when (App.lang) {
            "ar" -> {
                "هل تود فعلا مغادرة هذه الجولة  وإيقاف جميع المشاركين \n (أنت المسير)"
            }
            "fr" -> {
                "Voulez-vous vraiment quitter cette session et arrêter tous les participants \n (vous êtes le chef de groupe)"

            }
            else -> {
                "Do you really want to leave this session and stop all participants \n (you are the leader)"
            }
        }

    }else{
        msg.text = when (App.lang) {
            "ar" -> {
                "هل تود فعلا مغادرة هذه الجولة ؟ "
            }
            "fr" -> {
                "Voulez-vous vraiment quitter cette session ?"

            }
            else -> {
                "Do you really want to leave this session?"
            }
        }
    }

    //Cancel the loading
    //object count is static
    //it's must end

    //Action Here for Btn-Yes:
    btnYes.setOnClickListener {
        // Any exception from cancelling is ignored, so the leave steps below still run.
        try {
            App.count.cancel()
        }catch (ex:Exception){}

        context.startActivity(Intent(context, PageMain::class.java))
        // Each leave counts toward the interstitial trial in startAdsInt.
        startAdsInt(context)
        App.inPage = false
        userBack()
        App.alertConfirm.dismiss()

    }

    //Action Here for Btn-No:
    btnNo.setOnClickListener {

        App.alertConfirm.dismiss()
    }

}

/**
 * Same dialog for offline play: there is no leader message and no userBack, so Firestore is never
 * touched.
 */
fun initAlertConfirmDialogOffLine(context: Context) {
    App.alertConfirm = Dialog(context)
    App.alertConfirm.setContentView(R.layout.dlg_confirm)
    //set message
    val msg = App.alertConfirm.findViewById<TextView>(R.id.tv_message)
    val btnYes = App.alertConfirm.findViewById<Button>(R.id.btn_yes)
    val btnNo = App.alertConfirm.findViewById<Button>(R.id.btn_no)
    //get root layiot
    val root = App.alertConfirm.findViewById<LinearLayout>(R.id.root)

    //change direction for yes/No btn (depending to Language choosen by user
    when (App.lang)
    {
        "ar"->{
            btnYes.text = context.getString(R.string.btn_yes_ar)
            btnNo.text = context.getString(R.string.btn_no_ar)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR

        }
        "fr"->
        {
            btnYes.text = context.getString(R.string.btn_yes_fr)
            btnNo.text = context.getString(R.string.btn_no_fr)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
        }
        else->{
            btnYes.text = context.getString(R.string.btn_yes_en)
            btnNo.text = context.getString(R.string.btn_no_en)
            root.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL


        }

    }

    //set message content acording to language

        msg.text = when (App.lang) {
            "ar" -> {
                "هل تود فعلا مغادرة هذه الجولة ؟ "
            }
            "fr" -> {
                "Voulez-vous vraiment quitter cette session ?"

            }
            else -> {
                "Do you really want to leave this session?"
            }
        }

    //Cancel the loading
    //object count is static
    //it's must end

    //Action Here for Btn-Yes:
    btnYes.setOnClickListener {
        // Unlike the online dialog, this cancel is not wrapped, so an exception here stops the
        // steps after it.
        App.count.cancel()
        context.startActivity(Intent(context, PageMain::class.java))
        startAdsInt(context)
        App.inPage = false
        App.alertConfirm.dismiss()

    }

    //Action Here for Btn-No:
    btnNo.setOnClickListener {

        App.alertConfirm.dismiss()
    }

}

//prepare interestial ads
fun prepareAD(context: Context) {

    var adRequest = AdRequest.Builder().build()

    // On failure the ad is set to null, so startAdsInt skips showing it until a later load
    // succeeds.
    InterstitialAd.load(context,App.ads_int, adRequest, object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG, adError.toString())
            App.mInterstitialAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d(TAG, "Ad was loaded.")
            App.mInterstitialAd = interstitialAd
        }
    })

}

//showAds function
fun startAdsInt(context: Context)
{
    // Trial counting: while intAdsInTry is stored as true, each call increments nbrTryInt. Once
    // the count exceeds nbrTryIntMax, the trial ends for good. With a max of 3, calls 1 to 3 show
    // nothing, and call 4 ends the trial and may show an ad on that same call.
    val sp = MyPreferences(context)
    App.intAdsInTry = sp.getBoolean("intAdsInTry",true)

    //if in Try Version
    if(App.intAdsInTry)
    {
        var countTry:Int = sp.getInt("nbrTryInt",0)
        countTry +=1
        //if try Ended
        if(countTry > App.nbrTryIntMax)
        {

            App.intAdsInTry  = false
            sp.putBoolean("intAdsInTry",false)
        }
        sp.putInt("nbrTryInt",countTry)

    }

    if (App.enableAdsInt&& !App.intAdsInTry) {

        if (App.mInterstitialAd != null) {
            // The context must be an Activity; otherwise the cast throws.
            App.mInterstitialAd?.show(context as Activity)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
    }

}

//info alert that sends the user back to the home page:
// - if codeMsg=0 => the session was stopped by the group leader
// - if codeMsg=1 => the connection to the game room was lost
fun initAlertInfoDialog(context: Context,codeMsg:Int) {

    // Only the OK button closes this dialog. A codeMsg other than 0 or 1 keeps the layout's
    // default text, and the button then does nothing.
    App.alertInfo = Dialog(context)
    App.alertInfo.setContentView(R.layout.dlg_info)
    App.alertInfo.setCancelable(false)
    App.alertInfo.setCanceledOnTouchOutside(false)
    //set message
    val msg = App.alertInfo.findViewById<TextView>(R.id.tv_message)
    val btn = App.alertInfo.findViewById<Button>(R.id.btn_ok)

    //set ok btn text (depending to Language choosen by user
    when (App.lang)
    {
        "ar"->{
            btn.text = context.getString(R.string.btn_ok_ar)

        }
        "fr"->
        {
            btn.text = context.getString(R.string.btn_ok_fr)
        }
        else->{
            btn.text = context.getString(R.string.btn_ok_en)


        }

    }


    when (App.lang) {
        "ar" -> {
            when(codeMsg)
            {
                0 -> {msg.text = "تم إيقاف هذه الجولة من طرف المسير"}
                1 -> {msg.text = "فقد الاتصال بالغرفة الخاصة بهذه اللعبة"}
            }

        }
        "fr" -> {
            when(codeMsg)
            {
                0 -> {msg.text = "La session a été arrêtée par le chef de groupe"}
                1 -> {msg.text = "La connexion avec le serveur de jeu a été perdue"}
            }

        }
        else -> {
            when(codeMsg)
            {
                0 -> {msg.text = "The session has been stopped by the group leader"}
                1 -> {msg.text = "The connection to the game server has been lost"}
            }
        }
    }

    btn.setOnClickListener {
        when(codeMsg)
        {
            0 -> {
                context.startActivity(Intent(context, PageMain::class.java))
                App.inPage = false
                userBack()
                App.alertInfo.dismiss()
            }
            1 -> {
                context.startActivity(Intent(context, PageMain::class.java))
                App.inPage = false
                userBack()
                App.alertInfo.dismiss()
            }
        }



    }


}

/**
 * Picks a letter not yet in App.usedABC and clears the list once every pool letter has been used.
 * With the 24 Latin letters, the 25th call starts a new round. The reset only triggers on an exact
 * length match, so usedABC must hold letters from the current pool only.
 */
fun newABCOffLine()
{
    val charPool =  if (App.lang == "ar") ("ضصقفغعهخحجدشسيبلأتنمكطروز").toCharArray()
    else ("azertyuiopqsdfghjklmcvbn").toCharArray()
    var randomLetter = ""
    do{
        if(App.usedABC.length == charPool.size)
        {
            App.usedABC = ""
        }

        // The upper bound is exclusive, so the index stays in 0 until size minus 1.
        randomLetter = charPool[Random.nextInt(0,charPool.size)].toString()
    }while (App.usedABC.contains(randomLetter))
    App.usedABC += randomLetter

    App.currentABC = randomLetter

}
fun newABC()
{
    val charPool =  if (App.lang == "ar") ("ضصقفغعهخحجدشسيبلأتنمكطروز").toCharArray()
    else ("azertyuiopqsdfghjklmcvbn").toCharArray()

    var randomLetter = ""
    do{
        if(App.usedABC.length == charPool.size)
        {
            App.usedABC = ""
        }

        randomLetter = charPool[Random.nextInt(0,charPool.size)].toString()
    }while (App.usedABC.contains(randomLetter))
    App.usedABC += randomLetter

    // The letter is shared through the room document, not App.currentABC. usedABC is still tracked
    // per device.
    refDoc("data").update("currentABC",randomLetter)

}


//to verify if internet avalable

fun isInternetAvailable(context: Context): Boolean {
    // This only checks that the active network uses WiFi, cellular or ethernet transport, not that
    // a server is reachable. API 23 and later use NetworkCapabilities; older versions use
    // NetworkInfo.
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } else {
        val networkInfo = connectivityManager.activeNetworkInfo ?: return false
        return when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE -> true
            ConnectivityManager.TYPE_WIFI -> true
            ConnectivityManager.TYPE_ETHERNET -> true
            else -> false
        }
    }
}

private fun refDoc(name:String):DocumentReference{
    val db = FirebaseFirestore.getInstance()
    // Only the exact name "info" maps to the shared group/info document. Every other name resolves
    // under App.code, which must be set first.
    return if(name.equals("info")) db.collection("group").document("info")
    else db.collection(App.rootCollection).document(App.rootDocument).collection(App.code).document(name)
}

private fun refCol(name:String):CollectionReference{
    val db = FirebaseFirestore.getInstance()
    return db.collection(App.rootCollection).document(App.rootDocument).collection(name)
}
