/*
 * Presenter contract for the card details screen, bound to CardDetailsView with no extra methods.
 */
package app.mvp.contract

import com.daldeno.devbox.core.base.BasePresenter

interface CardDetailsPresenterApi : BasePresenter<CardDetailsView>
