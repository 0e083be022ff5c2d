/*
 * Shared helpers for a multiplayer letter game whose rooms live in Firestore. refDoc and refCol
 * build every path used here, so a room is the collection named App.code, holding a "data"
 * document, a "start" document and one document per player. The leader's startRound resets
 * counters, draws a letter through newABC and sets start to 1; listenerRoom and listenerStart on
 * every device react to those writes, refreshing the waiting room and opening PageOn2Game. Leaving
 * goes through userBack, which is reached from the confirm and info dialogs and from errorHome; it
 * either removes one player or, for the last one, deletes the whole room. State is shared through
 * App fields: the language picks every text, App.usedABC tracks drawn letters, and dialogs and the
 * interstitial ad are kept there between the call that builds them and the one that shows them.
 */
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
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestore

import kotlin.random.Random

/**
 * Deletes up to batchSize documents per query and queries again while a full batch comes back. An
 * empty collection ends at once, and a failed query deletes nothing.
 */
fun deleteCollection(collection: CollectionReference, batchSize: Int) {
    try {

        // retrieve a small batch of documents to avoid out-of-memory errors
        var deleted = 0
        // Each pass asks again for the first batchSize documents, because the ones from the
        // previous pass are being removed.
        collection.limit(batchSize.toLong()).get()
            .addOnSuccessListener { result ->

                for (document in result.documents) {
                    // The deletes are started without waiting for their results, and the count
                    // goes up as soon as each one is issued.
                    document.reference.delete()
                    ++deleted
                }
                // A short batch ends the loop. With batchSize 5 and 12 documents, the passes see
                // 5, 5 and 2, so the third pass does not recurse.
                if (deleted >= batchSize) {
                    // retrieve and delete another batch
                    deleteCollection(collection, batchSize)
                }


            }
    }catch (e:Exception){
        // Only exceptions thrown while the query is being set up land here; the query's own
        // outcome is handled in the listener.
        System.err.println("Error deleting collection : " + e.message)
    }
}

/**
 * Locks the form while a request runs. With stat true, the buttons, the name field and the
 * optional code field are disabled, and the message gives way to the progress bar; false reverses
 * every change. Screens with no code field pass null for etCode.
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
 * Takes this device's player out of the room. It reads "data" first, so the choice between leaving
 * alone and deleting the room uses the server's current player count.
 */
fun userBack(){
    refDoc("data").get().addOnSuccessListener { re->
        if(re.exists()){
            // Firestore returns whole numbers as Long. The field must be present, or the cast
            // fails inside the listener.
            val userNumber = re["userNumber"] as Long
            if (userNumber>1){
                if(App.master)
                {
                    // listenerRoom on the other devices reads masterIn, and false makes them show
                    // the "stopped by the leader" alert.
                    refDoc("data") .update("masterIn",false)
                }

                // The decrement is applied on the server, so players leaving at once are all counted.
                refDoc("data").update("userNumber", FieldValue.increment(-1))
                // Each player's own document is named by App.id inside the room collection.
                refDoc(App.id).delete()

            }else{
            // The last player deletes the whole room collection, including "data" and "start",
            // five documents per query.
            deleteCollection(refCol(App.code),5)
            }

        }

    }

}

/**
 * The toast is shown first, then PageMain is opened, and only after that is the player removed
 * from the room.
 */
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
 * Builds the leave-confirmation dialog into App.alertConfirm and replaces any earlier one; the
 * caller still has to show it. Pressing Yes leaves the room online through userBack.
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
            // Arabic gets LTR here while French and English get RTL, so the root lays out its
            // children in opposite orders for the two groups.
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
        // Only the leader is warned that everyone stops, since the leader leaving clears masterIn
        // for the whole room.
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
        try {
            // Any exception from cancelling is ignored, so leaving still goes ahead.
            App.count.cancel()
        }catch (ex:Exception){}

        // PageMain is started before the ad is tried and before the room is left. The dialog is
        // dismissed last.
        context.startActivity(Intent(context, PageMain::class.java))
        startAdsInt(context)
        App.isInPage = false
        userBack()
        App.alertConfirm.dismiss()

    }

    //Action Here for Btn-No:
    btnNo.setOnClickListener {

        App.alertConfirm.dismiss()
    }

}

/**
 * Same dialog for offline play. It uses only the plain message, and Yes touches no Firestore
 * document: it stops the count, shows an ad if one is due and goes home.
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
        App.count.cancel()
        context.startActivity(Intent(context, PageMain::class.java))
        startAdsInt(context)
        App.isInPage = false
        App.alertConfirm.dismiss()

    }

    //Action Here for Btn-No:
    btnNo.setOnClickListener {

        App.alertConfirm.dismiss()
    }

}

//prepare interestial ads
fun prepareAD(context: Context) {

    // Loads one interstitial under App.ads_int. startAdsInt shows whatever is stored in
    // App.mInterstitialAd.
    var adRequest = AdRequest.Builder().build()

    InterstitialAd.load(context,App.ads_int, adRequest, object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG, adError.toString())
            // A failed load clears the stored ad, so startAdsInt only logs that no ad is ready.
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
    // Counts calls during a trial period stored in preferences and shows ads only once it is over.
    // With nbrTryIntMax 3, calls one to three show nothing. The fourth makes the count 4, which is
    // above 3, so the trial flag is switched off and the ad shows in that same call.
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
            // Once false is saved, the counting block never runs again, and every later call can
            // show an ad.
            sp.putBoolean("intAdsInTry",false)
        }
        sp.putInt("nbrTryInt",countTry)

    }

    if (App.enableAdsInt&& !App.intAdsInTry) {

        if (App.mInterstitialAd != null) {
            // The context must be an Activity for the cast to succeed.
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

    // The dialog cannot be cancelled or closed by an outside touch, so the player has to press OK
    // to leave.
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


    // Any codeMsg other than 0 or 1 leaves the layout's own text in place.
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

    // Both codes lead to the same exit: PageMain opens, isInPage is cleared, the player leaves the
    // room and the dialog closes. Any other code makes OK do nothing.
    btn.setOnClickListener {
        when(codeMsg)
        {
            0 -> {
                context.startActivity(Intent(context, PageMain::class.java))
                App.isInPage = false
                userBack()
                App.alertInfo.dismiss()
            }
            1 -> {
                context.startActivity(Intent(context, PageMain::class.java))
                App.isInPage = false
                userBack()
                App.alertInfo.dismiss()
            }
        }



    }


}

/**
 * Draws a letter that has not yet been used in App.usedABC, retrying random picks until one is
 * new. Once every letter of the pool has been used, the record is emptied, so each letter comes up
 * once per cycle.
 */
fun newABCOffLine()
{
    val charPool =  if (App.lang == "ar") ("ضصقفغعهخحجدشسيبلأتنمكطروز").toCharArray()
    else ("azertyuiopqsdfghjklmcvbn").toCharArray()
    var randomLetter = ""
    do{
        // The reset compares lengths, so usedABC has to hold only distinct letters from this same
        // pool.
        if(App.usedABC.length == charPool.size)
        {
            App.usedABC = ""
        }

        randomLetter = charPool[Random.nextInt(0,charPool.size)].toString()
    }while (App.usedABC.contains(randomLetter))
    App.usedABC += randomLetter

    // In offline play the letter is kept only locally.
    App.currentABC = randomLetter

}
/**
 * Draws the same way as newABCOffLine and shares App.usedABC with it, but writes the letter to the
 * room's "data" instead of App.currentABC.
 */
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

    refDoc("data").update("currentABC",randomLetter)

}


/**
 * The leader starts a round: the finish counters of "data" go back to 0 (the finish rules of
 * PageOn2Game and PageOn3Correction compare them), the letter is drawn and "start" becomes 1, which
 * opens PageOn2Game on every device.
 */
fun startRound() {
    refDoc("data").update("userFinishNumber", 0)
    refDoc("data").update("userFinishCorrection", 0)
    newABC()
    // "start" is updated last, after the resets and the letter write have been issued.
    refDoc("start").update("start", 1)
}

//to verify if internet avalable

fun isInternetAvailable(context: Context): Boolean {
    // Counts only Wi-Fi, cellular and Ethernet as connected. A network with some other transport,
    // or no active network at all, gives false.
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // From API 23 the transports of the active network are checked; older versions fall back to
    // the type of the active network info.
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

/**
 * The ranking columns of users, highest score first: ranks, names and scores, one per line. Equal
 * scores share the rank of the first of them: 5, 5, 5 and 3 give 1, 1, 1 and 4.
 */
fun rankingColumns(users: List<User>): Triple<String, String, String> {
    var ranks = ""; var names = ""; var scores = ""; var previousScore: Long? = null; var position = 1; var rank = 1
    // The descending sort is stable, so players with equal scores keep their order from the list.
    for (user in users.sortedByDescending { it.score }){
        if (previousScore != user.score) rank = position
        ranks += "$rank\n"; position++
        names += user.name + "\n"; scores += "${user.score}\n"; previousScore = user.score
    }
    return Triple(ranks, names, scores)
}

/**
 * Saves the overall ranking (rankingColumns) as the previous game's, which PageMain's previous-game
 * dialog shows. Every entry ends in "\n", so each saved string keeps a trailing separator: two
 * players with totals 7 and 4 save "1;2;" as the numbers and "7;4;" as the notes.
 */
fun savePreviousRanking(context: Context, ranking: Triple<String, String, String>) {
    val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
    editor.putString("prRankingNumber", ranking.first.replace("\n", ";"))
    editor.putString("prRankingName", ranking.second.replace("\n", ";"))
    editor.putString("prRankingNote", ranking.third.replace("\n", ";"))
    // apply saves the values in the background, without waiting for the write.
    editor.apply()
}

/**
 * Adds App.currentABC and its note to the previous game's letters (prABC, prABCNote).
 */
fun savePreviousLetter(context: Context, noteUser: Int) {
    var strABC: String
    var strABCNote: String
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    strABC = sharedPreferences.getString("prABC", "").toString()
    strABCNote = sharedPreferences.getString("prABCNote", "").toString()
    val editor = sharedPreferences.edit()
    // The first letter is stored without a separator and later ones get a ";" in front, so both
    // strings stay aligned. "b" with "3" becomes "b;k" with "3;5".
    if (strABC == ""){
        strABC = App.currentABC
        strABCNote = "$noteUser"
    }
    else{
        strABC += ";${App.currentABC}"
        strABCNote += ";$noteUser"
    }
    editor.putString("prABC", strABC)
    editor.putString("prABCNote", strABCNote)
    editor.apply()
}

/**
 * The round's settings (App.*_joint) as the waiting rooms show them.
 */
fun ruleGameText(): String {
    val strRule: String
    var strHint = ""

    // ruleFinishGame_joint values 1 to 4 choose the stopping hint; any other value leaves the hint
    // empty. Both times are shown divided by 1000.
    if (App.lang == "ar") {
        when (App.ruleFinishGame_joint) {
            1 -> strHint = "إنتهاء كل اللاعبين"
            2 -> strHint = "إنتهاء أكثر من نصف اللاعبين"
            3 -> strHint = "إنتهاء لاعبين إثنين"
            4 -> strHint = "إنتهاء لاعب واحد"
        }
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

    return strRule
}

/**
 * Sends the chat line of et_msg to the room, as both waiting rooms do; an empty line is refused.
 */
fun AppCompatActivity.sendChat() {
    // Only a completely empty field is refused, so a line of spaces is still sent.
    if (findViewById<EditText>(R.id.et_msg).text.toString() == "") {
        when (App.lang) {
            "ar" -> show(this, "يجب كتابة الرسالة أولا")
            "fr" -> show(this, "Vous devez écrire le message en premier")
            else -> show(this, "You must write the message first")

        }
    } else {
        // The whole chat is read, the new line is added to its end, and the full text is written
        // back to msgChat.
        refDoc("data").get().addOnSuccessListener { docsnap ->

            if (docsnap.exists()) {
                val strAllMsg = docsnap.get("msgChat") as String
                val strNewMsg = strAllMsg + " ـ " + App.userName + " : ـ " +
                        this.findViewById<EditText>(R.id.et_msg).text + "\n"
                refDoc("data").update("msgChat", strNewMsg)
                // The field is cleared only when "data" exists, right after the update has been
                // issued.
                this.findViewById<EditText>(R.id.et_msg).setText("")
            }
        }
    }
}

/**
 * Keeps a waiting room current from the room's "data" (players, names, chat, App.userNumber) and
 * opens the round when "start" becomes 1. Both waiting rooms call it.
 */
fun AppCompatActivity.listenerRoom() {
    // The listener is tied to this activity. Each snapshot of "data" updates App.userNumber,
    // refreshes the count, names and chat while masterIn is true, and warns non-leaders when it is
    // false.
    val docRef: DocumentReference = refDoc("data")
    docRef.addSnapshotListener(this) { documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
        if (documentSnapshot != null && documentSnapshot.exists()) {
            val strNbrUser: String = when (App.lang) {
                "ar" -> "عدد المشاركين المتصلين : ${documentSnapshot.get("userNumber")}"
                "fr" -> "Nombre de participants connectés : ${documentSnapshot.get("userNumber")}"
                else -> "Number of connected participants: ${documentSnapshot.get("userNumber")}"
            }


            // userNumber is read through its text form, so it works whatever numeric type the
            // field holds.
            App.userNumber = ("${documentSnapshot.get("userNumber")}").toInt()
            val isMaster = documentSnapshot.get("masterIn") as Boolean

            if (isMaster) {

                // The player names are fetched again only when the count text changes, so a
                // chat-only update does not re-read the collection.
                if (findViewById<TextView>(R.id.tv_nbr_user).text.toString() != strNbrUser) {
                    this.findViewById<TextView>(R.id.tv_nbr_user).text = strNbrUser

                    refCol(App.code).get().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            var strName = ""
                            for (document in task.result) {
                                // "data" and "start" are skipped. With players A and B, the names
                                // line reads " - A - B -".
                                if (document.id != "data" && document.id != "start")
                                    strName += " - ${document.get("name") as String}"
                            }
                            strName += " -"
                            this.findViewById<TextView>(R.id.tv_name_user).text = strName
                        }
                    }
                }

                val strAllMsg = "${documentSnapshot.get("msgChat")}"
                appendTextAndScroll(strAllMsg)

            } else if (!App.master) {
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
    // Each call registers both listeners, the one on "data" and the one on "start".
    listenerStart()
}

/**
 * Opens the round (PageOn2Game) when the room's "start" becomes 1.
 */
fun AppCompatActivity.listenerStart() {
    val docRef2: DocumentReference = refDoc("start")
    docRef2.addSnapshotListener(this) { documentSnapshot: DocumentSnapshot?, e: FirebaseFirestoreException? ->
        if (documentSnapshot != null && documentSnapshot.exists()) {

            // Comparing the text form makes a stored number 1 and a string "1" match alike.
            val start = "${documentSnapshot.get("start")}"
            if (start == "1") {
                startActivity(Intent(this, PageOn2Game::class.java))
            }
        }
    }
}

/**
 * Replaces the chat view's text with the full chat and scrolls so the bottom of the last line is
 * in view. If the last line ends at 900, scrollY is 200 and the height is 500, it scrolls down
 * 200; nothing moves before the first layout pass.
 */
private fun AppCompatActivity.appendTextAndScroll(text: String) {
    if (this.findViewById<TextView>(R.id.tv_all_message) != null) {
        this.findViewById<TextView>(R.id.tv_all_message).text = text
        val layout = this.findViewById<TextView>(R.id.tv_all_message).layout
        if (layout != null) {
            val scrollAmount =
                layout.getLineBottom(this.findViewById<TextView>(R.id.tv_all_message).lineCount - 1) - this.findViewById<TextView>(
                    R.id.tv_all_message
                ).scrollY - this.findViewById<TextView>(R.id.tv_all_message).height
            if (scrollAmount > 0) this.findViewById<TextView>(R.id.tv_all_message)
                .scrollBy(0, scrollAmount)
        }
    }
}

fun refDoc(name:String):DocumentReference{
    val db = FirebaseFirestore.getInstance()
    // "info" is the only name resolved outside the room: it points to group/info. Every other name
    // is a document in the collection App.code.
    return if(name.equals("info")) db.collection("group").document("info")
    else db.collection(App.rootCollection).document(App.rootDocument).collection(App.code).document(name)
}

fun refCol(name:String):CollectionReference{
    val db = FirebaseFirestore.getInstance()
    // Collections sit directly under the root document. Passing App.code gives the current room.
    return db.collection(App.rootCollection).document(App.rootDocument).collection(name)
}
