/*
 * Presenter contract for card members, bound to CardMemberView with no extra methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface CardMemberPresenter : BasePresenter<CardMemberView> {

}
