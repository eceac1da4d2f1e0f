/*
 * Acts on one exchange card in an ExchangeRequestsFragment, with the constructor's argument order
 * choosing the mode. Mode 0 opens a rating dialog filled from the card, wires grade and zero-grade
 * callbacks to its confirm and cancel buttons, reloads pending cards and marks the card selected
 * in the adapter. Any other mode removes the card from the adapter, reloads requests and posts the
 * resulting item count as a NewExchangeNumEvent.
 */
package app.telvavia.ui;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.event.NewExchangeNumEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.widget.RatingDialog;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ExchangeCardCallback implements Consumer {

/**
 * Fragment-first argument order sets mode 1, which takes the removal branch.
 */
public ExchangeCardCallback( final ExchangeRequestsFragment fragment,  final TelvaViaTable card) {
this.mode = 1;
this.fragment = fragment;
this.card = card;
}

    /**
     * Card-first argument order sets mode 0, the rating-dialog branch; the two constructors differ
     * only in parameter order.
     */
    public ExchangeCardCallback( final TelvaViaTable card,  final ExchangeRequestsFragment fragment) {
this.mode = 0;
this.card = card;
this.fragment = fragment;
}
    public final int mode;
    public final TelvaViaTable card;
    public final ExchangeRequestsFragment fragment;

    @Override
        public final void accept(Object value) {
        switch (mode) {
            case 0: {
                final var $card = card;
                final var $this = fragment;
                int requestCode = ExchangeRequestsFragment.requestCode;
                Intrinsics.checkNotNullParameter($this, "this$0");
                RatingDialog ratingDialog = new RatingDialog();
                ratingDialog.setName($card.getFullName());
                // A missing job title or company becomes empty text, so "null" never appears; if
                // both are missing the subtitle is just a line break.
                ratingDialog.setSubtitle(($card.getJob_title() == null ? "" : $card.getJob_title()) + "\n" + ($card.getCompany_name() == null ? "" : $card.getCompany_name()));
                ratingDialog.setTitle($this.getString(R.string.title_telvavia_added));
                // Grades below 1 are raised to 1, e.g. a stored grade of 0 opens the dialog at
                // rating 1.
                ratingDialog.setRating(Math.max($card.getGrade(), 1));
                String note = $card.getNote();
                ratingDialog.setNote(note == null ? "" : note);
                ratingDialog.setConfirmText($this.getString(R.string.confirm));
                ratingDialog.encourageAction = new ExchangeGradeCallback($this, $card);
                ratingDialog.setCancelText($this.getString(R.string.close));
                ratingDialog.suppressAction = new ExchangeZeroGradeCallback($this, $card);
                ratingDialog.show($this.getChildFragmentManager());
                $this.loadPendingCards();
                final var adapter = $this.adapter;
                // An unset adapter throws UninitializedPropertyAccessException, so the card is
                // never marked selected.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.selectedCards.add($card);
                // The row is located by the card's position in the adapter data, found through its
                // equality.
                adapter.notifyItemChanged(adapter.getData().indexOf($card));
                return;
            }
            default: {
                ExchangeCardCallback f = this;
                ExchangeRequestsFragment exchangeReq2 = f.fragment;
                final var $card = f.card;
                var requestCode = ExchangeRequestsFragment.requestCode;
                Intrinsics.checkNotNullParameter(exchangeReq2, "this$0");
                final var baseQuickAdapter = exchangeReq2.adapter;
                if (baseQuickAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                } else {
                    // A result of -1 means the card is no longer in the list, so the removal is
                    // skipped.
                    int indexOf = baseQuickAdapter.getData().indexOf($card);
                    if (indexOf > -1) {
                        baseQuickAdapter.remove(indexOf);
                    }
                    exchangeReq2.loadRequests();
                    // The count is read after the removal and the loadRequests call, e.g. 5 rows
                    // with the card present gives 4.
                    EventExtKt.postEvent(new NewExchangeNumEvent(baseQuickAdapter.getItemCount()));
                    return;
                }
            }}
    }
}
