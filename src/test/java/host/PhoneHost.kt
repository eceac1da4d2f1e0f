package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.Screens
import testsupport.TestBackend
import java.io.File

/**
 * The app's host here: it plays the phone. It starts the stand-in server (TestApp does), launches the
 * manifest's launcher activity as the launcher does, and shows each screen the app opens: its name, its
 * texts, and a picture in target/screens/. Given -Dphone=..., it signs in with that US number as a user
 * would (the SMS code read from the stand-in) and walks on to MainActivity.
 *
 *     mvn -B test -Dtest=PhoneHost [-Dphone=5550100 -DfirstName=Ada]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneHost {
    private var shown = 0

    @Test
    fun start() {
        Screens.launch()
        var screen = show(open())
        val phone = System.getProperty("phone") ?: return
        screen.findViewById<EditText>(R.id.loginPhoneText).setText(phone)
        screen.findViewById<Button>(R.id.loginSendBtn).performClick()
        Screens.waitUntil("the SMS code") { screen.findViewById<Button>(R.id.loginSendBtn).text.startsWith("Resend") }
        screen.findViewById<EditText>(R.id.loginVerifyCode).setText(TestBackend.smsCode("US", phone))
        screen.findViewById<EditText>(R.id.loginFirstName).setText(System.getProperty("firstName", "Ada"))
        show(screen).findViewById<Button>(R.id.loginConfirmBtn).performClick()
        // a new user passes the intro (close) and the profile step (skip)
        while (screen !is MainActivity) {
            screen = show(open())
            listOf(R.id.introCloseBtn, R.id.btn_sample_save_skip).firstNotNullOfOrNull { screen.findViewById<View>(it) }?.performClick()
        }
    }

    /** Opens the screen the app starts next, as the system would. */
    private fun open(): Activity {
        val intent = Screens.nextIntent()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Prints the screen's name and texts, and saves its picture. */
    private fun show(screen: Activity): Activity {
        Screens.waitUntil("the screen to settle") { true }
        val root = screen.window.decorView
        println("\n== ${screen.javaClass.simpleName}")
        fun texts(view: View) {
            if (!view.isShown) return
            if (view is TextView && (view.text.isNotBlank() || view is EditText)) {
                println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { "(${view.hint ?: ""})" }}")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
        }
        texts(root)
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/screens/${++shown}-${screen.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: $file")
        return screen
    }
}
