/*
 * View contract for the blank screen that adds nothing to BaseView.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BaseView

interface BlankView : BaseView
