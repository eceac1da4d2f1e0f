package app.support2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.camera.view.PreviewView$a;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.callback.j1_2;
import app.callback.m0_2;
import app.callback.y0_2;

import app.callbacks.UnderlinedUrlSpan;
import app.callbacks.UnderlinedLinkSpan;

import app.card.CardDetailFragment;
import app.card.callbacks.TelvaViaActionListener;
import app.core.UserSession;
import app.mvp.contract.FeedHomeView;
import app.text.LinkTouchMovementMethod;

// 按 kind 分派各类回调
public final class TaskDispatcher implements

        j1_2.h_2,
        androidx.camera.view.c_2.a_2,
        n.a_2,
        b5.a_2.a_3,
        a5.k_2.b_2,
        re.c_2
{

    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    public final int kind;

    public TaskDispatcher(a5.k_2 store, List events, v4.i_2 context) {
        this.kind = 5;
        this.primary = store;
        this.secondary = events;
        this.tertiary = context;
    }

    public TaskDispatcher(a5.k_2 store, v4.i_2 context, v4.f_2 event) {
        this.kind = 4;
        this.primary = store;
        this.secondary = context;
        this.tertiary = event;
    }

    public TaskDispatcher(PreviewView$a surfaceProvider, androidx.camera.view.a_2 observer, p.g_2 camera) {
        this.kind = 1;
        this.primary = surfaceProvider;
        this.tertiary = observer;
        this.secondary = camera;
    }

    public TaskDispatcher(PreviewView$a surfaceProvider, p.g_2 camera, j1_2 request) {
        this.kind = 0;
        this.primary = surfaceProvider;
        this.secondary = camera;
        this.tertiary = request;
    }

    public TaskDispatcher(TelvaViaDetailActivity activity, String countryCodeKey, String phone) {
        this.kind = 10;
        this.primary = activity;
        this.secondary = countryCodeKey;
        this.tertiary = phone;
    }

    public TaskDispatcher(FeedHomePresenter presenter, String feedId, String commentId) {
        this.kind = 11;
        this.primary = presenter;
        this.secondary = feedId;
        this.tertiary = commentId;
    }

    public TaskDispatcher(CardDetailFragment fragment, String countryCodeKey, String phone) {
        this.kind = 12;
        this.primary = fragment;
        this.secondary = countryCodeKey;
        this.tertiary = phone;
    }

    // 邮箱、名字
    public TaskDispatcher(String email, String firstName, SignUpActivity activity) {
        this.kind = 8;
        this.primary = email;
        this.secondary = firstName;
        this.tertiary = activity;
    }

    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, LoginActivity activity) {
        this.kind = 6;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }
    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, SignUpActivity activity) {
        this.kind = 7;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }
    // 纯文本、词语
    public TaskDispatcher(String text, String[] keywords, SignUpNewActivity activity) {
        this.kind = 9;
        this.primary = text;
        this.secondary = keywords;
        this.tertiary = activity;
    }

    public TaskDispatcher(y4.a_2 scheduler, v4.i_2 context, v4.f_2 event) {
        this.kind = 3;
        this.primary = scheduler;
        this.secondary = context;
        this.tertiary = event;
    }

    @Override
    public void a(Object object) {
        switch (this.kind) {

            default:
            {
                final CardDetailFragment fragment = (CardDetailFragment)this.primary;
                final String countryCodeKey = (String)this.secondary;
                final String phone = (String)this.tertiary;
                final List list = (List)object;
                Object item = null;
                final Iterator<Object> iterator = list.iterator();
                do {
                    object = item;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    object = iterator.next();
                }
                while (!kotlin.jvm.internal.Intrinsics.areEqual(((kotlin.Pair)object).getFirst(), countryCodeKey));
                final kotlin.Pair country = (kotlin.Pair)object;
                if (country != null) {
                    // 从 "(+86)" 形式中取出区号
                    final String afterPlus = (String)kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split$default((CharSequence)country.getSecond(), new String[] { "+" }, false, 0, 6, null), 1);
                    boolean allowed = true;
                    if ((object = afterPlus) == null) {
                        object = null;
                    }
                    else {
                        object = kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split$default(afterPlus, new String[] { ")" }, false, 0, 6, null), 0);
                    }
                    boolean hasCode;
                    if (object != null) {
                        hasCode = (((String)object).length() > 0 && allowed);
                    }
                    else {
                        hasCode = false;
                    }
                    if (hasCode) {
                        fragment.phoneCountryCode = j.f_2.a("+", (String)object);
                        View view = fragment.getView();
                        ((TextView)(view == null ? null : view.findViewById(R.id.tv_card_details_phone))).setAutoLinkMask(0);
                        final View view1 = fragment.getView();
                        final TextView textView = (TextView)(view1 == null ? null : view1.findViewById(R.id.tv_card_details_phone));
                        final SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)fragment.getString(R.string.detail_phone_str, new Object[] { "" }));
                        final StyleSpan style = new StyleSpan(1);
                        final int length = builder.length();
                        final StringBuilder sb = new StringBuilder();
                        sb.append(fragment.phoneCountryCode);
                        sb.append(' ');
                        sb.append(phone);
                        builder.append((CharSequence)sb.toString());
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
                object = feedHomePresenter.view;
                if (object != null) {
                    ((FeedHomeView)object).updateCommentLike(feedId, commentId, likeCount.getLike_count(), likeCount.getLike_flag());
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
                while (!kotlin.jvm.internal.Intrinsics.areEqual(((kotlin.Pair)object).getFirst(), countryCodeKey));
                final kotlin.Pair country = (kotlin.Pair)object;
                if (country != null) {
                    // 从 "(+86)" 形式中取出区号
                    final String afterPlus = (String)kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split$default((CharSequence)country.getSecond(), new String[] { "+" }, false, 0, 6, null), 1);
                    boolean allowed = true;
                    if ((object = afterPlus) == null) {
                        object = null;
                    }
                    else {
                        object = kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split$default(afterPlus, new String[] { ")" }, false, 0, 6, null), 0);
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
                        final TextView linkView = (TextView)telvaViaDetailActivity.findViewById(R.id.tv_card_details_phone);
                        final LinkTouchMovementMethod movementMethod = new LinkTouchMovementMethod();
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
                final HtmlBean.DataBean bean = (HtmlBean.DataBean)object;
                final String[] array = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                while (true) {
                    final int next = index + 1;
                    final int start = eg.l_2.P((CharSequence)text, keywords[index], 0, false, 6);
                    final String url = array[index];
                    if (start >= 0) {
                        builder.setSpan((Object)new UnderlinedUrlSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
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
                final MyCard myCard = (MyCard)object;
                UserSession.saveCard(myCard);
                EventExtKt.postStickyEvent((Object)new SignUpEvent(email, firstName));
                signUpActivity.startActivity(hh.a_2.a(signUpActivity, MainActivity.class, new lf.f_2[0]));
                signUpActivity.finish();
                return;
            }

            case 7:
            {
                final String text = (String)this.primary;
                final String[] keywords = (String[])this.secondary;
                final SignUpActivity signUpActivity2 = (SignUpActivity)this.tertiary;
                final HtmlBean.DataBean bean = (HtmlBean.DataBean)object;
                final String[] array2 = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder2 = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                while (true) {
                    final int next = index + 1;
                    final int start = eg.l_2.P((CharSequence)text, keywords[index], 0, false, 6);
                    final String url = array2[index];
                    if (start >= 0) {
                        builder2.setSpan((Object)new UnderlinedLinkSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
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
                final String[] array3 = { bean.getSettingsUserAgreement(), bean.getSettingsPrivacyPolicy(), bean.getSettingsAntiSpamPolicy() };
                final SpannableStringBuilder builder3 = new SpannableStringBuilder((CharSequence)text);
                int index = 0;
                while (true) {
                    final int next = index + 1;
                    final int start = eg.l_2.P((CharSequence)text, keywords[index], 0, false, 6);
                    final String url = array3[index];
                    if (start >= 0) {
                        builder3.setSpan((Object)new UnderlinedLinkSpan(url), start, keywords[index].length() + start, 33);
                    }
                    if (next > 2) {
                        break;
                    }
                    index = next;
                }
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

    @Override
    public Object apply(final Object input) {
        switch (this.kind) {
            case 4: {
                final a5.k_2 store = (a5.k_2)this.primary;
                final v4.i_2 context = (v4.i_2)this.secondary;
                final v4.f_2 event = (v4.f_2)this.tertiary;
                final SQLiteDatabase database = (SQLiteDatabase)input;
                final long pageCount = store.e().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // 数据库已满时不再写入
                if (store.e().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount >= store.r.e()) {
                    return -1L;
                }
                final Long existingContextId = store.f(database, context);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId;
                } else {
                    final ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", context.b());
                    contextValues.put("priority", Integer.valueOf(d5.a_2.a(context.d())));
                    contextValues.put("next_request_ms", Integer.valueOf(0));
                    if (context.c() != null) {
                        contextValues.put("extras", Base64.encodeToString(context.c(), 0));
                    }
                    contextId = database.insert("transport_contexts", null, contextValues);
                }
                final int maxBlobSize = store.r.d();
                final byte[] payload = event.d().b;
                final boolean inline = payload.length <= maxBlobSize;
                final ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", event.g());
                eventValues.put("timestamp_ms", Long.valueOf(event.e()));
                eventValues.put("uptime_ms", Long.valueOf(event.h()));
                eventValues.put("payload_encoding", event.d().a.a);
                eventValues.put("code", event.c());
                eventValues.put("num_attempts", Integer.valueOf(0));
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? payload : new byte[0]);
                final long eventId = database.insert("events", null, eventValues);
                // 过大的负载分块存入 event_payloads
                if (!inline) {
                    final int chunkCount = (int) Math.ceil((double) payload.length / maxBlobSize);
                    for (int sequence = 1; sequence <= chunkCount; sequence++) {
                        final byte[] chunk = Arrays.copyOfRange(payload, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, payload.length));
                        final ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(sequence));
                        chunkValues.put("bytes", chunk);
                        database.insert("event_payloads", null, chunkValues);
                    }
                }
                for (Map.Entry entry : Collections.unmodifiableMap(event.b()).entrySet()) {
                    final ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                return eventId;
            }
            case 2: {
                final String primary = (String)this.primary;
                final String secondary = (String)this.secondary;
                final Object[] arguments = (Object[])this.tertiary;
                return ((k1.a_2)input).g(primary, secondary, arguments);
            }
        }

        final a5.k_2 store = (a5.k_2)this.primary;
        final List events = (List)this.secondary;
        final v4.i_2 context = (v4.i_2)this.tertiary;
        final Cursor cursor = (Cursor)input;
        while (cursor.moveToNext()) {
            final long eventId = cursor.getLong(0);
            final boolean inline = cursor.getInt(7) != 0;
            final v4.a_2.b_2 builder = new v4.a_2.b_2();
            builder.f = new HashMap<>();
            builder.f(cursor.getString(1));
            builder.e(cursor.getLong(2));
            builder.g(cursor.getLong(3));
            if (inline) {
                final String encoding = cursor.getString(4);
                builder.d(new v4.e_2(encoding == null ? a5.k_2.s : new s4.b_2(encoding),
                        cursor.getBlob(5)));
            } else {
                // 负载分块存放时按序拼接
                final String encoding = cursor.getString(4);
                builder.d(new v4.e_2(encoding == null ? a5.k_2.s : new s4.b_2(encoding),
                        (byte[]) a5.k_2.U(store.e()
                        .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                        new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), m0_2.z)));
            }
            if (!cursor.isNull(6)) {
                builder.b = cursor.getInt(6);
            }
            final v4.f_2 event = builder.b();
            events.add(new a5.b_2(eventId, context, event));
        }
        return null;
    }

    @Override
    public void c() {
        final PreviewView$a surfaceProvider = (PreviewView$a)this.primary;
        final androidx.camera.view.a_2 observer = (androidx.camera.view.a_2)this.tertiary;
        final p.g_2 camera = (p.g_2)this.secondary;
        update: {
            if (surfaceProvider.this$0.s.compareAndSet(observer, null)) {
                final PreviewView.e_2 state = PreviewView.e_2.IDLE;
                synchronized (observer) {
                    // 状态未变则不通知
                    if (observer.c.equals(state)) {
                        break update;
                    }
                    observer.c = state;
                }
                y0_2.a("StreamStateObserver", "Update Preview stream state to " + state, null);
                observer.b.k(state);
            }
        }
        camera.e().a(observer);
    }

    @Override
    public void d(final j1_2.g_2 transformationInfo) {
        final PreviewView$a surfaceProvider = (PreviewView$a)this.primary;
        final p.g_2 camera = (p.g_2)this.secondary;
        final j1_2 request = (j1_2)this.tertiary;
        y0_2.a("PreviewView", "Preview transformation info updated. " + transformationInfo, null);
        final boolean isFrontCamera = camera.d().a().intValue() == 0;
        final androidx.camera.view.b_2 transform = surfaceProvider.this$0.q;
        final Size resolution = request.a;
        y0_2.a("PreviewTransform", "Transformation info set: " + transformationInfo + " " + resolution + " " + isFrontCamera, null);
        Rect cropRect = transformationInfo.a();
        // 设备特例：裁剪区域水平缩放为 0.75
        if ((x.b_2)x.a_2.a.c(x.b_2.class) != null) {
            final RectF scaledRect = new RectF(cropRect);
            final Matrix matrix = new Matrix();
            matrix.setScale(0.75F, 1.0F, cropRect.centerX(), cropRect.centerY());
            matrix.mapRect(scaledRect);
            cropRect = new Rect();
            scaledRect.round(cropRect);
        }
        transform.b = cropRect;
        transform.c = transformationInfo.a();
        transform.d = transformationInfo.b();
        transform.e_4 = transformationInfo.c();
        transform.a = resolution;
        transform.f = isFrontCamera;
        surfaceProvider.this$0.b();
    }

    @Override
    public Object b() {
        ((y4.a_2)this.primary).d.c0((v4.i_2)this.secondary, (v4.f_2)this.tertiary);
        ((y4.a_2)this.primary).a.b((v4.i_2)this.secondary, 1);
        return null;
    }
}
