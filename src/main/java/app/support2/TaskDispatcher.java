/*
 * One Consumer whose behaviour is fixed by kind, which each constructor sets. The three
 * constructor arguments are stored in primary, secondary and tertiary as Object, and accept casts
 * them back for the matching branch. Kinds 10 and 12 find a country entry in a list of pairs and
 * write a bold "+code phone" line. Kind 11 passes like counts to the feed view, and kind 8 saves a
 * card and moves on to MainActivity. Kinds 6, 7 and 9 turn three keywords in a text into links to
 * URLs taken from the result.
 */
package app.support2;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;


import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.HtmlBean;
import com.valvario.tradenet.v3.bean.LikeCount;
import com.valvario.tradenet.v3.bean.MyCard;
import com.valvario.tradenet.v3.event.SignUpEvent;
import com.valvario.tradenet.v3.ext.EventExtKt;
import com.valvario.tradenet.v3.ui.LoginActivity;
import com.valvario.tradenet.v3.ui.MainActivity;
import com.valvario.tradenet.v3.ui.SignUpActivity;
import com.valvario.tradenet.v3.ui.SignUpNewActivity;
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter;

import java.util.Iterator;
import java.util.List;


import app.callbacks.UnderlinedUrlSpan;
import app.callbacks.UnderlinedLinkSpan;

import app.card.callbacks.TelvaViaActionListener;
import app.core.UserSession;
import app.mvp.contract.FeedListView;
import app.text.LinkTouchMovementMethod;

import io.reactivex.functions.Consumer;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import nearby.MyCardFragment;

import org.jetbrains.anko.internals.AnkoInternals;

// 按 kind 分派各类回调
public final class TaskDispatcher implements Consumer<Object>
{

    /**
     * Holds the activity, fragment or presenter for kinds 10 to 12, the email for kind 8, and the
     * plain text for kinds 6, 7 and 9.
     */
    public final Object primary;

    /**
     * Holds the country key for kinds 10 and 12, the feed id for 11, the first name for 8, and the
     * keyword array for 6, 7 and 9.
     */
    public final Object secondary;

    /**
     * Holds the phone number for kinds 10 and 12, the comment id for 11, and the target activity
     * for kinds 6 to 9.
     */
    public final Object tertiary;

    /**
     * Set once by the constructor to a value from 6 to 12; accept switches on it, so the argument
     * types must match what that branch casts to.
     */
    public final int kind;
    /**
     * Kind 10 takes the same two strings as kind 12 but targets the card detail activity; that
     * branch also stores the code on the activity and installs a click handler.
     */
    public TaskDispatcher(TelvaViaDetailActivity activity, String countryCodeKey, String phone) {
        this.kind = 10;
        this.primary = activity;
        this.secondary = countryCodeKey;
        this.tertiary = phone;
    }

    /**
     * Kind 11 keeps the feed and comment ids so the like result can be shown against the right
     * item.
     */
    public TaskDispatcher(FeedHomePresenter presenter, String feedId, String commentId) {
        this.kind = 11;
        this.primary = presenter;
        this.secondary = feedId;
        this.tertiary = commentId;
    }

    /**
     * Kind 12 has no case label of its own and is served by the default branch.
     */
    public TaskDispatcher(MyCardFragment fragment, String countryCodeKey, String phone) {
        this.kind = 12;
        this.primary = fragment;
        this.secondary = countryCodeKey;
        this.tertiary = phone;
    }

    // 邮箱、名字
    public TaskDispatcher(String email, String firstName, SignUpActivity activity) {
        // Kind 8 puts the activity last, unlike kinds 10 to 12.
        this.kind = 8;
        this.primary = email;
        this.secondary = firstName;
        this.tertiary = activity;
    }

    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, LoginActivity activity) {
        // Kind 6 links keywords on the login screen's signLicenseText view.
        this.kind = 6;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }
    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, SignUpActivity activity) {
        // Kind 7 links keywords on the sign-up screen's sign_up_license_text view with
        // UnderlinedLinkSpan.
        this.kind = 7;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }
    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, SignUpNewActivity activity) {
        // Kind 9 works like kind 7 but on SignUpNewActivity and with UnderlinedUrlSpan.
        this.kind = 9;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }
    /**
     * The argument must be a List of Pair for kinds 10 and 12, LikeCount for 11, MyCard for 8, and
     * HtmlBean.DataBean for 6, 7 and 9. Any other type makes the cast throw ClassCastException.
     */
    @Override
    public void accept(Object object) {
        switch (this.kind) {

            // No constructor sets any other unlisted kind, so this branch only runs for kind 12.
            default:
            {
                final MyCardFragment fragment = (MyCardFragment)this.primary;
                final String countryCodeKey = (String)this.secondary;
                final String phone = (String)this.tertiary;
                final List list = (List)object;
                Object item = null;
                final Iterator<Object> iterator = list.iterator();
                // Linear search. The loop ends with object holding the first Pair whose first
                // element equals countryCodeKey, with null equal to null under areEqual. If
                // nothing matches, item supplies null. An empty list also gives null, and an
                // element that is not a Pair throws.
                do {
                    object = item;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    object = iterator.next();
                }
                while (!Intrinsics.areEqual(((Pair)object).getFirst(), countryCodeKey));
                final Pair country = (Pair)object;
                // A null result means no matching country, so the phone view is left unchanged.
                if (country != null) {
                    // 从 "(+86)" 形式中取出区号
                    final String afterPlus = (String)CollectionsKt.getOrNull(StringsKt.split((CharSequence)country.getSecond(), new String[] { "+" }, false, 0), 1);
                    // allowed starts true and is never changed, so hasCode depends only on whether
                    // a non-empty code was found.
                    boolean allowed = true;
                    if ((object = afterPlus) == null) {
                        object = null;
                    }
                    else {
                        // Example: a second element of "Japan (+81)" splits on "+" into "Japan ("
                        // and "81)", then on ")" into "81" and "", giving "81". A text without "+"
                        // gives null, and "(+)" gives "", so in both cases hasCode is false.
                        object = CollectionsKt.getOrNull(StringsKt.split(afterPlus, new String[] { ")" }, false, 0), 0);
                    }
                    boolean hasCode;
                    if (object != null) {
                        hasCode = (((String)object).length() > 0 && allowed);
                    }
                    else {
                        hasCode = false;
                    }
                    if (hasCode) {
                        // The leading "+" is added back here because splitting on it removed it.
                        final String phoneCountryCode = "+" + (String)object;
                        View view = fragment.getView();
                        // The list can arrive after the fragment's view is gone.
                        if (view == null) {
                            return;
                        }
                        ((TextView)view.findViewById(R.id.tv_card_details_phone)).setAutoLinkMask(0);
                        // The view is fetched again after auto-linking was turned off; the mask
                        // must be set before setText, because setText is where the mask is
                        // applied.
                        final View view1 = fragment.getView();
                        final TextView textView = (TextView)(view1 == null ? null : view1.findViewById(R.id.tv_card_details_phone));
                        // The label is formatted with an empty argument, and its length marks
                        // where the appended number starts, so only the number gets the span.
                        final SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)fragment.getString(R.string.detail_phone_str, new Object[] { "" }));
                        // Style 1 is Typeface.BOLD.
                        final StyleSpan style = new StyleSpan(1);
                        final int length = builder.length();
                        final StringBuilder sb = new StringBuilder();
                        sb.append(phoneCountryCode);
                        sb.append(' ');
                        sb.append(phone);
                        builder.append((CharSequence)sb.toString());
                        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. Example: with a 7-character label,
                        // the bold span runs from 7 to the end of "+81 phone".
                        builder.setSpan((Object)style, length, builder.length(), 17);
                        textView.setText((CharSequence)builder);
                    }
                }
                return;
            }

            case 11:
            {
                final FeedHomePresenter feedHomePresenter = (FeedHomePresenter)this.primary;
                final String feedId = (String)this.secondary;
                final String commentId = (String)this.tertiary;
                final LikeCount likeCount = (LikeCount)object;
                // The presenter's view can be null, for example once it is detached; the like
                // result is then dropped without error.
                object = feedHomePresenter.getView();
                if (object != null) {
                    ((FeedListView)object).showFeedAction(feedId, commentId, likeCount.getLike_count(), likeCount.getLike_flag());
                }
                return;
            }

            case 10: {  //卡片详情页面手机

                final TelvaViaDetailActivity telvaViaDetailActivity = (TelvaViaDetailActivity)this.primary;
                final String countryCodeKey = (String)this.secondary;
                final String phone = (String)this.tertiary;
                final List list2 = (List)object;
                Object item2 = null;
                final Iterator<Object> iterator2 = list2.iterator();
                do {
                    object = item2;
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    object = iterator2.next();
                }
                while (!Intrinsics.areEqual(((Pair)object).getFirst(), countryCodeKey));
                // Same lookup and code extraction as kind 12, but the result also goes into the
                // activity's countryCode field, which is read back just below.
                final Pair country = (Pair)object;
                if (country != null) {
                    // 从 "(+86)" 形式中取出区号
                    final String afterPlus = (String)CollectionsKt.getOrNull(StringsKt.split((CharSequence)country.getSecond(), new String[] { "+" }, false, 0), 1);
                    boolean allowed = true;
                    if ((object = afterPlus) == null) {
                        object = null;
                    }
                    else {
                        object = CollectionsKt.getOrNull(StringsKt.split(afterPlus, new String[] { ")" }, false, 0), 0);
                    }
                    boolean hasCode;
                    if (object != null) {
                        hasCode = (((String)object).length() > 0 && allowed);
                    }
                    else {
                        hasCode = false;
                    }
                    if (hasCode) {
                        telvaViaDetailActivity.countryCode = "+" + (String)object;
                        // Auto-linking is off (mask 0) for the user's own card and is
                        // Linkify.PHONE_NUMBERS (mask 4) otherwise; either way it must be set
                        // before setText to apply.
                        if (telvaViaDetailActivity.isOwnCard()) {
                            ((TextView)telvaViaDetailActivity.findViewById(R.id.tv_card_details_phone)).setAutoLinkMask(0);
                        }
                        else {
                            ((TextView)telvaViaDetailActivity.findViewById(R.id.tv_card_details_phone)).setAutoLinkMask(4);
                        }
                        final TextView textView = (TextView)telvaViaDetailActivity.findViewById(R.id.tv_card_details_phone);
                        final SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)telvaViaDetailActivity.getString(R.string.detail_phone_str, new Object[] { "" }));
                        final StyleSpan style = new StyleSpan(1);
                        final int length = builder.length();
                        final StringBuilder sb = new StringBuilder();
                        sb.append(telvaViaDetailActivity.countryCode);
                        sb.append(' ');
                        sb.append(phone);
                        builder.append((CharSequence)sb.toString());
                        builder.setSpan((Object)style, length, builder.length(), 17);
                        textView.setText((CharSequence)builder);
                        // The custom movement method is installed after setText. With auto-linking
                        // on, setText can install its own link movement method when it finds
                        // links, and this call would otherwise be overwritten.
                        final TextView linkView = (TextView)telvaViaDetailActivity.findViewById(R.id.tv_card_details_phone);
                        final LinkTouchMovementMethod movementMethod = new LinkTouchMovementMethod();
                        // Taps on links in the phone text go to this listener, which gets the bare
                        // phone number without the country code.
                        movementMethod.clickListener = new TelvaViaActionListener(telvaViaDetailActivity, phone, 1);
                        linkView.setMovementMethod(movementMethod);
                    }
                }
                return;
            }

            case 9:
            {
                final String text = (String)this.primary;
                final String[] keywords = (String[])this.secondary;
                final SignUpNewActivity signUpNewActivity = (SignUpNewActivity)this.tertiary;
                // The three URLs are ordered agreement, privacy and anti-spam; keywords[i] is
                // linked to array[i], so the keyword array needs at least three entries in that
                // same order.
                final HtmlBean.DataBean bean = (HtmlBean.DataBean)object;
                final String[] array = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                // The loop runs for index 0, 1 and 2, then stops when next becomes 3; entries
                // after the third are ignored.
                while (true) {
                    final int next = index + 1;
                    // Finds only the first, case-sensitive occurrence. Example: "Terms" in "Agree
                    // to Terms" starts at 9, so the span covers 9 to 14. A missing keyword gives
                    // -1 and is skipped.
                    final int start = StringsKt.indexOf((CharSequence)text, keywords[index], 0, false);
                    final String url = array[index];
                    if (start >= 0) {
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does
                        // not join the link.
                        builder.setSpan((Object)new UnderlinedUrlSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
                // LinkMovementMethod lets the clickable spans receive taps, and highlight colour 0
                // is transparent, so a pressed link shows no highlight box.
                object = (TextView)signUpNewActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setText((CharSequence)builder);
                object = (TextView)signUpNewActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setMovementMethod(LinkMovementMethod.getInstance());
                object = (TextView)signUpNewActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setHighlightColor(0);
                return;
            }

            case 8:
            {
                final String email = (String)this.primary;
                final String firstName = (String)this.secondary;
                final SignUpActivity signUpActivity = (SignUpActivity)this.tertiary;
                // The card is saved before the event is posted and MainActivity starts, so
                // anything reading the session from there already sees it.
                final MyCard myCard = (MyCard)object;
                UserSession.saveCard(myCard);
                EventExtKt.postStickyEvent((Object)new SignUpEvent(email, firstName));
                signUpActivity.startActivity(AnkoInternals.createIntent(signUpActivity, MainActivity.class, new Pair[0]));
                // finish removes the sign-up screen, so Back from MainActivity does not return to
                // it.
                signUpActivity.finish();
                return;
            }

            case 7:
            {
                final String text = (String)this.primary;
                final String[] keywords = (String[])this.secondary;
                final SignUpActivity signUpActivity2 = (SignUpActivity)this.tertiary;
                final HtmlBean.DataBean bean = (HtmlBean.DataBean)object;
                // Same keyword linking as kind 9, but with UnderlinedLinkSpan and the
                // sign_up_license_text view.
                final String[] array2 = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder2 = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                while (true) {
                    final int next = index + 1;
                    final int start = StringsKt.indexOf((CharSequence)text, keywords[index], 0, false);
                    final String url = array2[index];
                    if (start >= 0) {
                        builder2.setSpan((Object)new UnderlinedLinkSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
                // The view is looked up again for each of the three calls; all three must run for
                // the links to show and respond without a highlight.
                object = (TextView)signUpActivity2.findViewById(R.id.sign_up_license_text);
                ((TextView)object).setText((CharSequence)builder2);
                object = (TextView)signUpActivity2.findViewById(R.id.sign_up_license_text);
                ((TextView)object).setMovementMethod(LinkMovementMethod.getInstance());
                object = (TextView)signUpActivity2.findViewById(R.id.sign_up_license_text);
                ((TextView)object).setHighlightColor(0);
                return;
            }

            case 6:
            {
                final String text = (String)this.primary;
                final String[] keywords = (String[])this.secondary;
                final LoginActivity loginActivity = (LoginActivity)this.tertiary;
                final HtmlBean.DataBean bean = (HtmlBean.DataBean)object;
                // Same URL order as the other two linking branches; the login screen's keywords
                // must follow it too.
                final String[] array3 = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder3 = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                while (true) {
                    final int next = index + 1;
                    final int start = StringsKt.indexOf((CharSequence)text, keywords[index], 0, false);
                    final String url = array3[index];
                    if (start >= 0) {
                        builder3.setSpan((Object)new UnderlinedLinkSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
                // Without the movement method set here, the spans would draw underlined but ignore
                // taps.
                object = (TextView)loginActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setText((CharSequence)builder3);
                object = (TextView)loginActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setMovementMethod(LinkMovementMethod.getInstance());
                object = (TextView)loginActivity.findViewById(R.id.signLicenseText);
                ((TextView)object).setHighlightColor(0);
                return;
            }
        }
    }
}
