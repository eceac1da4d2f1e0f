/*
 * View callbacks that show a group name, which may be null, and end editing.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BaseView

interface GroupNameView : BaseView {

    fun showGroupName(name: String?)

    fun finishEditing()

}
