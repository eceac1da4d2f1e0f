/*
 * Presenter contract bound to EmptyView, adding no methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface EmptyPresenter : BasePresenter<EmptyView> {
}
