package app.presenter.callback

import com.valvario.tradenet.v3.ui.mvp.presenter.NavMyCardPresenter
import io.reactivex.functions.Consumer

/** Kind 0: loading my card failed; its view shows the message. */
class PresenterConsumer(private val presenter: NavMyCardPresenter, private val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        if (kind == 0) presenter.view?.showMessage(error.message ?: "")
    }
}
