/*
 * Sets the feed id from article and the data from item on articleItem, then appends feedItemData
 * to items. FeedHomeMapper passes the same row for both row arguments and the same feed for both
 * feed arguments.
 */
package app.presenter.callback;

import com.valvario.tradenet.v3.bean.FeedData;
import com.valvario.tradenet.v3.bean.FeedItemData;

import java.util.ArrayList;

public final class FeedItemBuilder {
    public static void addFeedItem(FeedData article, FeedItemData articleItem, FeedData item, ArrayList items, FeedItemData feedItemData) {
        articleItem.setFeedId(article.getId());
        articleItem.setData(item);
        items.add(feedItemData);
    }
}
