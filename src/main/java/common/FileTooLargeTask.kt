package common

import android.app.Activity
import android.widget.Toast
import com.dovecard.app.R

/** Tells the user that the picked file is too large to upload (10 MB or more). */
class FileTooLargeTask(private val activity: Activity) : Runnable {
    override fun run() {
        Toast.makeText(activity, activity.getString(R.string.the_file_size_must_be_less_than_10mb), Toast.LENGTH_SHORT).show()
    }
}
