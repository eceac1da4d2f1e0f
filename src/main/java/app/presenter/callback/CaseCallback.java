package app.presenter.callback;

import io.reactivex.functions.Consumer;

/**
 * The presenters' multi-case callbacks (the case picked when each is made): Rx hands every value to
 * accept, which runs the callback's a(value).
 */
public abstract class CaseCallback implements Consumer {
    @Override
    public void accept(Object value) {
        a(value);
    }

    public abstract void a(Object value);
}
