/*
 * Packs many Rx callbacks into one class; each shared static instance is told apart only by its
 * type. apply is the same for every type: it turns a BaseResponse into an Observable of the card
 * or of a server error. accept switches on type. Depending on the case it prints the stack trace,
 * records the throwable with CrashReporter when crash reporting is enabled, ignores the value, or
 * passes it to Variable.handleError. Types 10, 13 and 27 have no case of their own and reach the
 * default branch.
 */
package app.response;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.bean.MyCard;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.service.FirebaseMsgService;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaTrashActivity;
import com.valvario.tradenet.v3.ui.card.EditPhoneActivity;
import com.valvario.tradenet.v3.ui.card.MyTelvaViaActivity;
import com.valvario.tradenet.v3.ui.card.TokenExpiryActivity;
import com.valvario.tradenet.v3.ui.chat.ChatGroupDetailsActivity;
import com.valvario.tradenet.v3.ui.groupcode.GroupListActivity;
import com.valvario.tradenet.v3.ui.newchat.ChatActivity;
import com.valvario.tradenet.v3.widget.SideBar;
import com.daldeno.devbox.core.util.Variable;

import nearby.BizCardsFragment;
import nearby.MyCardFragment;

import app.core.DictionaryRepository;
import app.core.UserSession;
import app.telvavia.ui.BizCardsNewFragment;
import app.telvavia.ui.ExchangeRequestsFragment;

import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import crash.CrashReporter;

/**
 * Shared response mapper and error consumers; {@link #type} selects what {@link #accept(Object)} does.
 */
public final class ResponseHandler implements Consumer, SideBar.OnLetterSelectedListener, Function {

    public static final ResponseHandler PRINT_FIREBASE_ERROR = new ResponseHandler(0);

    public static final ResponseHandler REPORT_MAIN_ERROR = new ResponseHandler(1);

    public static final ResponseHandler PRINT_ERROR = new ResponseHandler(2);

    public static final ResponseHandler PRINT_TRASH_ERROR = new ResponseHandler(3);

    /**
     * Unlike most instances, this one expects a BaseResponse, not a Throwable.
     */
    public static final ResponseHandler IGNORE_TRASH_RESPONSE = new ResponseHandler(4);

    public static final ResponseHandler REPORT_HOME_ERROR = new ResponseHandler(5);

    public static final ResponseHandler PRINT_CARD_ERROR = new ResponseHandler(6);

    public static final ResponseHandler REPORT_CARD_ERROR = new ResponseHandler(7);

    public static final ResponseHandler REPORT_CARD_SAVE_ERROR = new ResponseHandler(8);

    public static final ResponseHandler REPORT_CARD_EDIT_ERROR = new ResponseHandler(9);

    /**
     * No case 10 exists, so this goes to Variable.handleError.
     */
    public static final ResponseHandler LOG_UNHANDLED_ERROR = new ResponseHandler(10);

    public static final ResponseHandler REPORT_PHONE_ERROR = new ResponseHandler(11);

    public static final ResponseHandler PRINT_MY_CARD_ERROR = new ResponseHandler(12);

    /**
     * No case 13 exists, so this goes to Variable.handleError.
     */
    public static final ResponseHandler DEFAULT_ERROR = new ResponseHandler(13);

    public static final ResponseHandler PRINT_GROUP_DETAILS_ERROR = new ResponseHandler(14);

    public static final ResponseHandler PRINT_GROUP_CHAT_ERROR = new ResponseHandler(15);

    public static final ResponseHandler REPORT_GROUP_LIST_ERROR = new ResponseHandler(16);

    public static final ResponseHandler IGNORE_ERROR_A = new ResponseHandler(17);

    public static final ResponseHandler IGNORE_ERROR_B = new ResponseHandler(18);

    public static final ResponseHandler IGNORE_ERROR_C = new ResponseHandler(19);

    public static final ResponseHandler REPORT_ERROR_A = new ResponseHandler(20);

    public static final ResponseHandler IGNORE_ERROR_D = new ResponseHandler(21);

    public static final ResponseHandler PRINT_ID_ERROR = new ResponseHandler(22);

    public static final ResponseHandler PRINT_UI_ERROR = new ResponseHandler(23);

    public static final ResponseHandler REPORT_ERROR_B = new ResponseHandler(24);

    public static final ResponseHandler REPORT_CHAT_ERROR = new ResponseHandler(25);

    /**
     * Expects a List, not a Throwable.
     */
    public static final ResponseHandler HANDLE_LIST_RESULT = new ResponseHandler(26);

    /**
     * No case 27 exists, so this goes to Variable.handleError.
     */
    public static final ResponseHandler REPORT_DEFAULT_ERROR = new ResponseHandler(27);

    /** The names the feed list's presenter uses: the unread count's error is printed, a failed like is reported, a failed follow is ignored. */
    public static final ResponseHandler ERROR_PRINT = PRINT_ERROR;

    public static final ResponseHandler PRAISE_ERROR = REPORT_ERROR_A;

    public static final ResponseHandler IGNORE_ERROR = IGNORE_ERROR_A;

    /**
     * Selects the accept branch. Any value without its own case, including 10, 13, 27 or anything
     * outside 0 to 27, reaches the default branch and is cast to Throwable there.
     */
    public final int type;

    public ResponseHandler(int type) {
        this.type = type;
    }

    // map responses (a flatMap function: each response becomes the card or the server's error)
    @Override public Object apply(Object r) {
        // Input that is not a BaseResponse throws ClassCastException before any observable is
        // made.
        BaseResponse resp = (BaseResponse) r;
        int defaultValue = TokenExpiryActivity.DEFAULT_VALUE;
        Observable result;
        // Code 1 is success. Any other code becomes an error carrying the server code and
        // message; nothing is thrown.
        if (resp.getCode() == 1) {
            Object data = resp.getData();
            // A success code with no data throws NullPointerException instead of emitting a card.
            Objects.requireNonNull(data);
            // The card is stored in the session before it is emitted. Data that
            // is not a MyCard throws ClassCastException here.
            UserSession.saveCard((MyCard) data);
            // Emits the same data object that was just saved to the session.
            result = Observable.just(resp.getData());
        } else {
            // For example, code 2 with message "x" emits ServerException(2, "x") as the stream's
            // error.
            result = Observable.error(new ExceptionHandle.ServerException(resp.getCode(), resp.getMsg()));
        }
        return result;
    }

    @Override public void accept(Object o) {
        switch (type) {
            case 0: { // PRINT_FIREBASE_ERROR
                Throwable throwable = (Throwable) o;
                int initialValue = FirebaseMsgService.UNSET;
                // The print branches of types 0, 2, 3, 6, 14, 15 and 22 have no null check, so a
                // null value throws NullPointerException here. Input that is not a Throwable
                // throws ClassCastException on the cast above.
                throwable.printStackTrace();
                break;
            }
            case 1: { // REPORT_MAIN_ERROR
                Throwable throwable = (Throwable) o;
                int codeError = MainActivity.INITIAL_INDEX;
                // The reporting pattern of types 1, 5, 7, 8, 9, 11, 16, 20, 24 and 25: a null
                // throwable is skipped. App.crashReportEnabled is read on every call, so changing
                // it affects the next error.
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 2: // PRINT_ERROR
                ((Throwable) o).printStackTrace();
                break;
            case 3: { // PRINT_TRASH_ERROR
                Throwable throwable = (Throwable) o;
                int defaultType = TelvaViaTrashActivity.defaultType;
                throwable.printStackTrace();
                break;
            }
            case 4: { // IGNORE_TRASH_RESPONSE
                // Only casts the response; nothing else happens. A value that is not a
                // BaseResponse throws ClassCastException.
                BaseResponse resp = (BaseResponse) o;
                int defaultType = TelvaViaTrashActivity.defaultType;
                break;
            }
            case 5: { // REPORT_HOME_ERROR
                Throwable throwable = (Throwable) o;
                int defaultValue = BizCardsNewFragment.DEFAULT_VALUE;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 6: { // PRINT_CARD_ERROR
                Throwable throwable = (Throwable) o;
                int requestCode = ExchangeRequestsFragment.requestCode;
                throwable.printStackTrace();
                break;
            }
            case 7: { // REPORT_CARD_ERROR
                Throwable throwable = (Throwable) o;
                int requestCode = ExchangeRequestsFragment.requestCode;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 8: { // REPORT_CARD_SAVE_ERROR
                Throwable throwable = (Throwable) o;
                int requestCode = ExchangeRequestsFragment.requestCode;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 9: { // REPORT_CARD_EDIT_ERROR
                Throwable throwable = (Throwable) o;
                int requestCode = ExchangeRequestsFragment.requestCode;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 11: { // REPORT_PHONE_ERROR
                Throwable throwable = (Throwable) o;
                int noFlags = EditPhoneActivity.NO_FLAGS;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 12: { // PRINT_MY_CARD_ERROR
                Throwable throwable = (Throwable) o;
                int defaultValue = MyTelvaViaActivity.DEFAULT_VALUE;
                // Types 12 and 23 print only non-null throwables, so null input is silently
                // ignored.
                if (throwable != null) {
                    // throwable may be null
                    throwable.printStackTrace();
                }
                break;
            }
            case 14: { // PRINT_GROUP_DETAILS_ERROR
                Throwable throwable = (Throwable) o;
                int noResult = ChatGroupDetailsActivity.NO_RESULT;
                throwable.printStackTrace();
                break;
            }
            case 15: { // PRINT_GROUP_CHAT_ERROR
                Throwable throwable = (Throwable) o;
                int noResult = ChatGroupDetailsActivity.NO_RESULT;
                throwable.printStackTrace();
                break;
            }
            case 16: { // REPORT_GROUP_LIST_ERROR
                Throwable throwable = (Throwable) o;
                int initialValue = GroupListActivity.INITIAL_VALUE;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 17: { // IGNORE_ERROR_A
                // Types 17, 18, 19 and 21 only cast the value. Null passes the cast and is
                // ignored; a value that is not a Throwable throws ClassCastException. IGNORE_ERROR
                // is type 17.
                Throwable throwable = (Throwable) o;
                break;
            }
            case 18: { // IGNORE_ERROR_B
                Throwable throwable = (Throwable) o;
                break;
            }
            case 19: { // IGNORE_ERROR_C
                Throwable throwable = (Throwable) o;
                break;
            }
            case 20: { // REPORT_ERROR_A
                // PRAISE_ERROR points to this instance.
                Throwable throwable = (Throwable) o;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 21: { // IGNORE_ERROR_D
                Throwable throwable = (Throwable) o;
                break;
            }
            case 22: { // PRINT_ID_ERROR
                Throwable throwable = (Throwable) o;
                int tabFirst = BizCardsFragment.TAB_FIRST;
                throwable.printStackTrace();
                break;
            }
            case 23: { // PRINT_UI_ERROR
                Throwable throwable = (Throwable) o;
                int defaultValue = MyCardFragment.DEFAULT_VALUE;
                if (throwable != null) {
                    // throwable may be null
                    throwable.printStackTrace();
                }
                break;
            }
            case 24: { // REPORT_ERROR_B
                Throwable throwable = (Throwable) o;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 25: { // REPORT_CHAT_ERROR
                Throwable throwable = (Throwable) o;
                int initialValue = ChatActivity.initialValue;
                if (throwable != null) {
                    App app = App.instance;
                    if (App.crashReportEnabled) {
                        CrashReporter.getInstance().recordException(throwable);
                    }
                }
                break;
            }
            case 26: { // HANDLE_LIST_RESULT
                // Only the cast takes effect; anything that is not a List throws
                // ClassCastException.
                List<?> strings = (List<?>) o;
                DictionaryRepository repository = DictionaryRepository.INSTANCE;
                break;
            }
            default: // LOG_UNHANDLED_ERROR, DEFAULT_ERROR, REPORT_DEFAULT_ERROR
                // The cast runs first, so a value that is not a Throwable fails here before
                // reaching Variable.handleError.
                Variable.handleError((Throwable) o);
                break;
        }
    }
}
