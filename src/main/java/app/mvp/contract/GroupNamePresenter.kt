/*
 * Presenter contract for the group name, bound to GroupNameView with no extra methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface GroupNamePresenter : BasePresenter<GroupNameView> {

}
