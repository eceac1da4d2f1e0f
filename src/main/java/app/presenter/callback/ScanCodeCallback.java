/*
 * Dispatches ScanCodePresenter's RxJava results to a CardDetailView, and callbackId picks the
 * branch in accept. Id 0 receives a CodeScanResult and switches on its integer type. Each known
 * code triggers one view action, such as finishing the view, turning off editing, showing a card,
 * or adding, updating, showing or removing a group; unmatched codes show an empty message. Id 1
 * shows an error's message without reporting it, id 2 shows a CardGroupInfo's detail, and any
 * other id shows the empty state and reports the Throwable to CrashReporter once App.initialized
 * is set. The view is fetched per call, and each action is skipped when it is null.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.CardGroupInfo;
import com.valvario.tradenet.v3.bean.CodeScanResult;
import com.valvario.tradenet.v3.db.TelvaViaTable;
import com.valvario.tradenet.v3.ui.mvp.presenter.ScanCodePresenter;
import app.mvp.contract.CardDetailView;
import crash.CrashReporter;
import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class ScanCodeCallback implements Consumer {

    /**
     * Each id fixes the emission type: 0 expects CodeScanResult, 2 expects CardGroupInfo, and 1 or
     * any other value expects Throwable. A mismatch throws ClassCastException at the cast.
     */
    public final int callbackId;
    public final ScanCodePresenter presenter;

    @Override
    public final void accept(Object obj) {
        int i = this.callbackId;
        switch (i) {
            case 0:
                ScanCodePresenter scanCodePresenter = this.presenter;
                CodeScanResult codeScanResult = (CodeScanResult) obj;

                // Code 25 is tested first and handled by the else branch. Otherwise the nested
                // switches cover 10 to 13, 20 to 23 and 30 to 33 in turn, and each inner default
                // hands on to the next switch. For example, type 22 misses the first switch,
                // matches in the second and calls updateGroup, while type 24 misses all three and
                // ends in showMessage with an empty string.
                int type = codeScanResult.getType();
                if (type != 25) {
                    switch (type) {
                        case 10:
                            CardDetailView view9 = scanCodePresenter.getView();
                            if (view9 != null) {
                                view9.finishView();
                                return;
                            }
                            return;
                        case 11:
                            CardDetailView view8 = scanCodePresenter.getView();
                            if (view8 != null) {
                                // Passes false, so this code can only turn editing off, not on.
                                view8.setEditable(false);
                                return;
                            }
                            return;
                        case 12:
                            CardDetailView view7 = scanCodePresenter.getView();
                            if (view7 != null) {
                                TelvaViaTable card = codeScanResult.getCard();
                                // If the result carries no card, requireNonNull throws
                                // NullPointerException out of accept. The check runs only when a
                                // view is attached, so with no view a missing card goes unnoticed.
                                Objects.requireNonNull(card);
                                view7.showCardDetail(card);
                                return;
                            }
                            return;
                        case 13:
                            CardDetailView view6 = scanCodePresenter.getView();
                            if (view6 != null) {
                                TelvaViaTable card2 = codeScanResult.getCard();
                                Objects.requireNonNull(card2);
                                view6.showCard(card2);
                                return;
                            }
                            return;
                        default:
                            switch (type) {
                                case 20:
                                    CardDetailView view5 = scanCodePresenter.getView();
                                    if (view5 != null) {
                                        view5.dismissDialog();
                                        return;
                                    }
                                    return;
                                case 21:
                                    CardDetailView view4 = scanCodePresenter.getView();
                                    if (view4 != null) {
                                        CardGroupInfo group = codeScanResult.getGroup();
                                        // Codes 21, 31 and 33 all call addGroup, and codes 22 and
                                        // 32 both call updateGroup. Each first requires a non-null
                                        // group and throws NullPointerException if getGroup
                                        // returns null.
                                        Objects.requireNonNull(group);
                                        view4.addGroup(group);
                                        return;
                                    }
                                    return;
                                case 22:
                                    CardDetailView view3 = scanCodePresenter.getView();
                                    if (view3 != null) {
                                        CardGroupInfo group2 = codeScanResult.getGroup();
                                        Objects.requireNonNull(group2);
                                        view3.updateGroup(group2);
                                        return;
                                    }
                                    return;
                                case 23:
                                    CardDetailView view2 = scanCodePresenter.getView();
                                    if (view2 != null) {
                                        CardGroupInfo group3 = codeScanResult.getGroup();
                                        Objects.requireNonNull(group3);
                                        view2.showGroupInfo(group3);
                                        return;
                                    }
                                    return;
                                default:
                                    switch (type) {
                                        case 30:
                                            CardDetailView view = scanCodePresenter.getView();
                                            if (view != null) {
                                                CardGroupInfo group4 = codeScanResult.getGroup();
                                                Objects.requireNonNull(group4);
                                                // Code 30 is the only code that calls removeGroup.
                                                view.removeGroup(group4);
                                                return;
                                            }
                                            return;
                                        case 31:
                                            CardDetailView view11 = scanCodePresenter.getView();
                                            if (view11 != null) {
                                                CardGroupInfo group5 = codeScanResult.getGroup();
                                                Objects.requireNonNull(group5);
                                                view11.addGroup(group5);
                                                return;
                                            }
                                            return;
                                        case 32:
                                            CardDetailView view12 = scanCodePresenter.getView();
                                            if (view12 != null) {
                                                CardGroupInfo group6 = codeScanResult.getGroup();
                                                Objects.requireNonNull(group6);
                                                view12.updateGroup(group6);
                                                return;
                                            }
                                            return;
                                        case 33:
                                            CardDetailView view13 = scanCodePresenter.getView();
                                            if (view13 != null) {
                                                CardGroupInfo group7 = codeScanResult.getGroup();
                                                Objects.requireNonNull(group7);
                                                view13.addGroup(group7);
                                                return;
                                            }
                                            return;
                                        default:
                                            CardDetailView view14 = scanCodePresenter.getView();
                                            if (view14 != null) {
                                                // Any code not matched above, for example 0 or 24,
                                                // ends here with an empty message rather than being
                                                // ignored.
                                                view14.showMessage("");
                                                return;
                                            }
                                            return;
                                    }
                            }
                    }
                } else {
                    CardDetailView view15 = scanCodePresenter.getView();
                    if (view15 != null) {
                        // Code 25 passes false to setFavorite; no code in this method passes true.
                        view15.setFavorite(false);
                    }
                }
                return;

            case 1:
                ScanCodePresenter scanCodePresenter2 = this.presenter;
                Throwable error = (Throwable) obj;
                CardDetailView view = scanCodePresenter2.getView();
                // This error path shows the message but, unlike the default branch, does not
                // record the error with CrashReporter.
                if (view != null) {
                    String message = error.getMessage();
                    view.showMessage(message != null ? message : "");
                }
                return;

            case 2:
                ScanCodePresenter scanCodePresenter3 = this.presenter;
                CardGroupInfo info = (CardGroupInfo) obj;
                CardDetailView view10 = scanCodePresenter3.getView();
                if (view10 != null) {
                    // Id 2 bypasses the type codes entirely and hands the emitted CardGroupInfo
                    // straight to showGroupDetail.
                    view10.showGroupDetail(info);
                }
                return;
            default:
                ScanCodePresenter scanCodePresenter4 = this.presenter;
                Throwable error2 = (Throwable) obj;
                CardDetailView view2 = scanCodePresenter4.getView();
                if (view2 != null) {
                    // The default error path shows the empty state instead of the error text, so
                    // the message is not shown to the user.
                    view2.showEmpty();
                }
                if (error2 == null) {
                    return;
                }
                if (App.initialized) {
                    CrashReporter.getInstance().recordException(error2);
                }
                return;
        }
    }

    public ScanCodeCallback(ScanCodePresenter presenter, int callbackId) {
        this.callbackId = callbackId;
        this.presenter = presenter;
    }
}
