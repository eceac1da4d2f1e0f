/*
 * Presenter contract for group chat, bound to GroupChatView with no extra methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface GroupChatPresenter : BasePresenter<GroupChatView> {
}
