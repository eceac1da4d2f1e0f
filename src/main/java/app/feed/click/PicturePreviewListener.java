/*
 * Opens the large image preview for a list of picture file names, starting at the tapped position.
 * Each name becomes a CreatePostPictureBean whose URL is built from a card id and that name. The
 * two constructors differ only in where the card id comes from: a plain string in mode 0, or the
 * shared feed's card id in mode 1. The bean list and the position are passed as extras to
 * LargeImgPreviewActivity.
 */
package app.feed.click;

import android.content.Context;
import android.view.View;

import com.valvario.tradenet.v3.bean.CreatePostPictureBean;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.ui.feed.FeedDetailActivity;
import com.valvario.tradenet.v3.ui.feed.LargeImgPreviewActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.intents.IntentBuilder;
import app.net.MediaUrls;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PicturePreviewListener implements View.OnClickListener {
    // 0: payload is the card id, 1: payload is the shared feed
    public final int mode;
    /**
     * Elements must be Strings; any other element fails with ClassCastException inside onClick.
     */
    public final List pictures;
    public final FeedDetailActivity activity;
    public final Object payload;
    /**
     * Index of the tapped picture, passed on unchanged so the preview opens on it.
     */
    public final int position;

    public PicturePreviewListener(List list, FeedDetailActivity feedDetailActivity, int i, String str) {
        this.mode = 0;
        this.pictures = list;
        this.activity = feedDetailActivity;
        this.position = i;
        this.payload = str;
    }

    public PicturePreviewListener(List list, FeedDetailActivity feedDetailActivity, int i, FeedData feedData) {
        this.mode = 1;
        this.pictures = list;
        this.activity = feedDetailActivity;
        this.position = i;
        this.payload = feedData;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        // The mode is fixed by which constructor ran, so the payload cast in each branch matches
        // the type that was stored.
        switch (this.mode) {
            case 0:
                Iterable it = this.pictures;
                FeedDetailActivity activity = this.activity;
                int i = this.position;
                String str = (String) this.payload;
                FeedDetailActivity.Launcher launcher = FeedDetailActivity.Launcher;

                Intrinsics.checkNotNullParameter(it, "$pictures");
                Intrinsics.checkNotNullParameter(activity, "");
                Intrinsics.checkNotNullParameter(str, "");
                context = activity;
                // Preallocates at the source's size, or at 10 when the source is not a Collection.
                Collection beans = new ArrayList(CollectionsKt.collectionSizeOrDefault(it, 10));
                Iterator it2 = it.iterator();
                while (it2.hasNext()) {
                    String fileName = (String) it2.next();
                    CreatePostPictureBean bean = new CreatePostPictureBean();
                    MediaUrls.MediaUrlBuilder mediaUrlBuilder = MediaUrls.helper;
                    // For example, two file names give two beans, each with a URL built from the
                    // same card id and its own name. Order follows the list, so position still
                    // points at the tapped picture.
                    bean.setUrl(MediaUrls.MediaUrlBuilder.buildImgUrl(str, fileName));
                    bean.setType(1);
                    beans.add(bean);
                }

                List data = (List) beans;
                // The extras are keyed position and image_data.
                Pair[] extras = {new Pair<>("position", i), new Pair("image_data", data)};
                Intrinsics.checkNotNullExpressionValue(context, "");
                context.startActivity(IntentBuilder.createIntent(context, LargeImgPreviewActivity.class, extras));
                return;
            default:
                Iterable it3 = this.pictures;
                FeedDetailActivity detailActivity = this.activity;
                int i2 = this.position;
                FeedData feedData = (FeedData) this.payload;
                FeedDetailActivity.Launcher launcher2 = FeedDetailActivity.Launcher;
                Intrinsics.checkNotNullParameter(it3, "$pictures");
                Intrinsics.checkNotNullParameter(detailActivity, "");
                Intrinsics.checkNotNullParameter(feedData, "$shareFeed");
                context = detailActivity;
                Collection shareBeans = new ArrayList(CollectionsKt.collectionSizeOrDefault(it3, 10));
                Iterator it4 = it3.iterator();
                while (it4.hasNext()) {
                    String shareFileName = (String) it4.next();
                    CreatePostPictureBean shareBean = new CreatePostPictureBean();
                    MediaUrls.MediaUrlBuilder mediaUrlBuilder2 = MediaUrls.helper;
                    // The card id comes from the shared feed and is read again on each pass rather
                    // than stored.
                    shareBean.setUrl(MediaUrls.MediaUrlBuilder.buildImgUrl(feedData.getCard_id(), shareFileName));
                    shareBean.setType(1);
                    shareBeans.add(shareBean);
                }

                List data2 = (List) shareBeans;
                Pair[] extras2 = {new Pair<>("position", i2), new Pair("image_data", data2)};
                Intrinsics.checkNotNullExpressionValue(context, "");
                context.startActivity(IntentBuilder.createIntent(context, LargeImgPreviewActivity.class, extras2));
                return;
        }
    }
}
