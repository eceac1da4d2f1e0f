/*
 * Serves a FeedHomePresenter in two roles: a case callback for view updates, and an RxJava
 * Function. The Function turns a list of FeedData into the flat list of FeedItemData rows the feed
 * is displayed from. Each feed expands into a fixed sequence of typed rows, whose type numbers
 * encode the media kind and picture count. FeedItemBuilder fills in the id and data of the media,
 * shared and comment rows. The callback side reads the view from the presenter each time and skips
 * view calls when it is null.
 */
package app.presenter.callback;

import app.mvp.contract.FeedListView;
import com.valvario.tradenet.v3.bean.FeedCommentResult;
import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.bean.FeedItemData;
import com.valvario.tradenet.v3.net.exception.ExceptionHandle;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedHomePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FeedHomeMapper extends CaseCallback implements io.reactivex.functions.Function {
    public final int caseIndex;
    public final FeedHomePresenter presenter;

    public FeedHomeMapper(FeedHomePresenter feedHomePresenter, int i) {
        this.caseIndex = i;
        this.presenter = feedHomePresenter;
    }

    @Override
    public void a(Object obj) {
        // There is no case 1, so index 1 and any index above 5 run the default branch.
        switch (this.caseIndex) {
            case 0:
                FeedHomePresenter feedHomePresenter = this.presenter;
                Integer num = (Integer) obj;
                FeedListView feedListView = feedHomePresenter.getView();
                if (feedListView != null) {
                    feedListView.showUnread(num);
                    return;
                }
                return;
            case 2:
                FeedHomePresenter feedHomePresenter2 = this.presenter;
                Throwable throwable = (Throwable) obj;
                // Only a ResponseThrowable with code 8060 hides loading; cases 2 and 3 behave the
                // same.
                if ((throwable instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable).code == 8060) {
                    FeedListView feedListView2 = feedHomePresenter2.getView();
                    if (feedListView2 != null) {
                        feedListView2.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                FeedHomePresenter feedHomePresenter3 = this.presenter;
                Throwable throwable2 = (Throwable) obj;
                if ((throwable2 instanceof ExceptionHandle.ResponseThrowable) && ((ExceptionHandle.ResponseThrowable) throwable2).code == 8060) {
                    FeedListView feedListView3 = feedHomePresenter3.getView();
                    if (feedListView3 != null) {
                        feedListView3.hideLoading();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                FeedHomePresenter feedHomePresenter4 = this.presenter;
                FeedListView feedListView4 = feedHomePresenter4.getView();
                if (feedListView4 != null) {
                    feedListView4.finishRefresh();
                    return;
                }
                return;
            case 5:
                FeedHomePresenter feedHomePresenter5 = this.presenter;
                // The FeedCommentResult is not read; its arrival only shows loading.
                FeedCommentResult feedCommentResult = (FeedCommentResult) obj;
                FeedListView feedListView5 = feedHomePresenter5.getView();
                if (feedListView5 != null) {
                    feedListView5.showLoading();
                    return;
                }
                return;
            default:
                FeedHomePresenter feedHomePresenter6 = this.presenter;
                FeedListView feedListView6 = feedHomePresenter6.getView();
                if (feedListView6 != null) {
                    feedListView6.showLoading();
                }
                // loadData runs whether or not a view is present.
                feedHomePresenter6.loadData();
                return;
        }
    }

    // Splits each feed into list items; picture items use types 11-15 and
    // shared-article picture items 21-25, depending on the number of pictures.
    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        // Work is done on a mutable copy, so the incoming list is not changed, including by the
        // clear at the end.
        List mutableList = kotlin.collections.CollectionsKt.toMutableList(list);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = (ArrayList) mutableList;
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            FeedData feedData = (FeedData) it.next();

            // The type 0 row carries only the feed id, with no data attached.
            FeedItemData feedItemData = new FeedItemData(0);
            feedItemData.setFeedId(feedData.getId());
            arrayList.add(feedItemData);

            FeedItemData contentItem = new FeedItemData(1);
            contentItem.setFeedId(feedData.getId());
            contentItem.setData(feedData);
            arrayList.add(contentItem);
            String video = feedData.getVideo();
            // A non-empty video takes priority: the feed gets a type 16 row and its pictures are
            // not checked.
            if (!(video == null || video.length() == 0)) {
                FeedItemData videoItem = new FeedItemData(16);
                FeedItemBuilder.addFeedItem(feedData, videoItem, feedData, arrayList, videoItem);
            } else {
                String pictures = feedData.getPictures();
                if (!(pictures == null || pictures.length() == 0)) {
                    // The picture count comes from the '|' separators. For example, "a|b|c" has 2
                    // separators and gives type 13, one picture gives 11, and four or more
                    // separators all give 15.
                    int length = pictures.length();
                    int separators = 0;
                    for (int i3 = 0; i3 < length; i3++) {
                        if (pictures.charAt(i3) == '|') {
                            separators++;
                        }
                    }
                    int min = Math.min(11 + separators, 15);
                    FeedItemData pictureItem = new FeedItemData(min);
                    FeedItemBuilder.addFeedItem(feedData, pictureItem, feedData, arrayList, pictureItem);
                }
            }
            // Rows 2 and 3 follow every feed, so each feed yields at least four rows: 0, 1, 2 and
            // 3.
            FeedItemData actionItem = new FeedItemData(2);
            actionItem.setFeedId(feedData.getId());
            actionItem.setData(feedData);
            arrayList.add(actionItem);
            // Shared rows appear only when share_aid is non-empty. A null origin gives 27. Origin
            // pictures give 21-25, then origin video gives 26, otherwise 20.
            if (feedData.getShare_aid() != null && feedData.getShare_aid().length() > 0) {
                if (feedData.getOrigin_article() != null) {
                    FeedData origin_article = feedData.getOrigin_article();
                    String originPictures = origin_article == null ? null : origin_article.getPictures();
                    if (!(originPictures == null || originPictures.length() == 0)) {
                        FeedData origin_article2 = feedData.getOrigin_article();
                        String pictures2 = origin_article2.getPictures();
                        int length2 = pictures2.length();
                        int separators2 = 0;
                        for (int i5 = 0; i5 < length2; i5++) {
                            if (pictures2.charAt(i5) == '|') {
                                separators2++;
                            }
                        }
                        // Same count as for the feed's own pictures, offset to start at 21: "x|y"
                        // gives 22, and the value is capped at 25.
                        int min2 = Math.min(25, separators2 + 21);
                        FeedItemData sharedPictureItem = new FeedItemData(min2);
                        FeedItemBuilder.addFeedItem(feedData, sharedPictureItem, feedData, arrayList, sharedPictureItem);
                    } else {
                        FeedData origin_article3 = feedData.getOrigin_article();
                        String originVideo = origin_article3 == null ? null : origin_article3.getVideo();
                        if (!(originVideo == null || originVideo.length() == 0)) {
                            FeedItemData sharedVideoItem = new FeedItemData(26);
                            FeedItemBuilder.addFeedItem(feedData, sharedVideoItem, feedData, arrayList, sharedVideoItem);
                        } else {
                            FeedItemData sharedTextItem = new FeedItemData(20);
                            FeedItemBuilder.addFeedItem(feedData, sharedTextItem, feedData, arrayList, sharedTextItem);
                        }
                    }
                } else {
                    FeedItemData missingOriginItem = new FeedItemData(27);
                    FeedItemBuilder.addFeedItem(feedData, missingOriginItem, feedData, arrayList, missingOriginItem);
                }
            }
            FeedItemData footerItem = new FeedItemData(3);
            footerItem.setFeedId(feedData.getId());
            footerItem.setData(feedData);
            arrayList.add(footerItem);
            // A type 4 comment row is added last, and only when comment_count is positive.
            if (feedData.getComment_count() > 0) {
                FeedItemData commentItem = new FeedItemData(4);
                FeedItemBuilder.addFeedItem(feedData, commentItem, feedData, arrayList, commentItem);
            }
        }
        arrayList2.clear();
        return arrayList;
    }
}
