/*
 * Presenter contract that uses GroupNameView as its view and adds no methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface GroupNoticePresenter : BasePresenter<GroupNameView> {

}
