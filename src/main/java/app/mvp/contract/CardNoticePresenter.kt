/*
 * Presenter contract that sends notice text and removes integer member ids from a group.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface CardNoticePresenter : BasePresenter<CardNoticeView> {
    fun sendNotice(content: String)
    fun removeMembers(groupId: String, members: List<Int>)
}
