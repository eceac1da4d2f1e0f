/*
 * View contract that adds nothing to BaseView.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BaseView

interface EmptyView : BaseView {
}
