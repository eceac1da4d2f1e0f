package callbacks

import android.content.Intent
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.MainActivity
import io.reactivex.functions.Consumer

/**
 * Shows the share chooser with the text the server gives for inviting a friend.
 */
class ShareResultConsumer(private val activity: MainActivity, private val kind: Int) : Consumer<String> {
    override fun accept(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_to_friend)))
    }
}
