package app.card.callbacks;

import kotlin.jvm.internal.Intrinsics;

import com.valvario.tradenet.v3.ui.card.SampleProfileSaveActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

public final class SampleProfileToaster {
    public static void showStringToast(SampleProfileSaveActivity sampleProfileSaveActivity, int stringRes, String str, SampleProfileSaveActivity sampleProfileSaveActivity2) {
        String string = sampleProfileSaveActivity.getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(string, str);
        ActivityExtKt.toast(sampleProfileSaveActivity2, string);
    }
}
