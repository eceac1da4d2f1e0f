package app.action

import android.view.View
import android.widget.LinearLayout
import cn.jzvd.JzvdStd
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.dialog.PictureCustomDialog

/*
 * Library code, not built (listed in excluded-sources.txt): the click kinds that R8 merged into
 * app.action.ClickHandler from libraries: JzvdStd's clarity-item click (kind 0, the private lambda
 * its clickClarity installs) and a PictureSelectorActivity dialog-button click (1, a private lambda
 * of that screen). The libraries install these clicks themselves, and nothing in the app creates
 * these kinds. ClickHandler keeps the app's own kinds.
 */
class LibraryClickKinds : View.OnClickListener {
    // Selects which click action this listener performs.
    val kind: Int
    val target: Any
    val argument: Any

    constructor(target: JzvdStd, argument: LinearLayout) {
        kind = 0
        this.target = target
        this.argument = argument
    }

    constructor(target: PictureSelectorActivity, argument: PictureCustomDialog) {
        kind = 1
        this.target = target
        this.argument = argument
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> JzvdStd.d(
                target as JzvdStd,
                argument as LinearLayout,
                view
            )
            1 -> PictureSelectorActivity.o(
                target as PictureSelectorActivity,
                argument as PictureCustomDialog,
                view
            )
        }
    }
}
