/*
 * Checks that confirming RatingDialog passes the stars and the note as edited, not as preset, to
 * encourageAction, and then dismisses the dialog.
 */
package com.valvario.tradenet.v3.widget

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import androidx.fragment.app.FragmentActivity
import com.dovecard.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {

    @Test
    fun confirmHandsOnTheStarsAndNotePickedThenCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked = ""
        val dialog = RatingDialog().apply {
            name = "Ann Lee"
            // The preset values differ from the ones entered below, so the result shows that the
            // edits replaced them.
            rating = 1
            note = "met at the fair"
            encourageAction = { picked = it.selectedGrade() + "|" + it.enteredNote() }
        }
        dialog.show(activity.supportFragmentManager)
        // Idling the main looper runs the pending fragment transaction, so the dialog's view
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        view.findViewById<RatingBar>(R.id.ratingDialogStars).rating = 4f
        view.findViewById<EditText>(R.id.ratingDialogNote).setText("call back")
        view.findViewById<Button>(R.id.ratingDialogConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Four stars come out as "4", joined to the typed note by the bar.
        assertEquals("4|call back", picked)
        assertFalse(dialog.isAdded)
    }
}
