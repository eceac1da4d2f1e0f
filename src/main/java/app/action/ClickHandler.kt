/*
 * Routes one View.OnClickListener type to ten click actions. Each constructor overload fixes kind
 * from its parameter types and stores the two objects as target and argument. onClick switches on
 * kind and casts them back to exactly those types, so each branch's casts hold only for the
 * pairing its constructor made. Most branches call an optional callback on the target and fall
 * back to starting an activity. The rest toggle a filter, hide a view and the keyboard, or
 * validate dialog input.
 */
package app.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.adapter.TelvaViaAdapter
import com.valvario.tradenet.v3.ui.adapter.CommonUserAdapter
import com.valvario.tradenet.v3.ui.bizcards.TelvaViaFilterActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDetailActivity
import com.valvario.tradenet.v3.ui.card.TelvaViaDownloadActivity
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.chat.ChatLargeImgActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import com.valvario.tradenet.v3.ui.feed.FeedShareActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import com.valvario.tradenet.v3.ui.groupcode.GroupCreateFailActivity
import com.valvario.tradenet.v3.widget.CreateGroupDialog
import app.intents.IntentBuilder
import app.callbacks.CardDownloadHost
import nearby.ChatHomeFragment
import com.zhpan.bannerview.BaseViewHolder as BannerViewHolder
import com.zhpan.bannerview.utils.BannerUtils

class ClickHandler : View.OnClickListener {
    // Selects which click action this listener performs.
    val kind: Int
    /**
     * Receiver of the action; its static type is lost here, so onClick recovers it by casting
     * according to kind.
     */
    val target: Any
    val argument: Any

    constructor(target: CardDownloadHost, argument: Context) {
        kind = 2
        this.target = target
        this.argument = argument
    }

    constructor(target: TelvaViaAdapter, argument: TelvaViaTable) {
        kind = 3
        this.target = target
        this.argument = argument
    }

    constructor(target: CommonUserAdapter, argument: TelvaViaTable) {
        kind = 4
        this.target = target
        this.argument = argument
    }

    constructor(target: CommonUserAdapter, argument: ManageBizCardsActivity) {
        kind = 5
        this.target = target
        this.argument = argument
    }

    constructor(target: FrameLayout, argument: FeedShareActivity) {
        kind = 6
        this.target = target
        this.argument = argument
    }

    constructor(target: GroupCreateFailActivity, argument: CardGroupInfo) {
        kind = 7
        this.target = target
        this.argument = argument
    }

    constructor(target: ChatHomeFragment, argument: RecyclerView) {
        kind = 8
        this.target = target
        this.argument = argument
    }

    constructor(target: Context, argument: ChatMessage) {
        kind = 9
        this.target = target
        this.argument = argument
    }

    constructor(target: CreateGroupDialog, argument: TextView) {
        kind = 10
        this.target = target
        this.argument = argument
    }

    constructor(target: com.zhpan.bannerview.BaseBannerAdapter<*>, argument: BannerViewHolder<*>) {
        kind = 11
        this.target = target
        this.argument = argument
    }

    override fun onClick(view: View) {
        // Kinds 2 to 10 have their own branch; 11, and any value not listed, falls to the else
        // branch for banner pages.
        when (kind) {
            2 -> {
                val host = target as CardDownloadHost
                val context = argument as Context
                // A host-supplied onViewClick takes over the click entirely; only when it is null
                // does the download screen open, with no extras.
                val viewClick = host.onViewClick
                if (viewClick != null) {
                    viewClick.invoke(view)
                } else {
                    context.startActivity(
                        IntentBuilder.createIntent(
                            context,
                            TelvaViaDownloadActivity::class.java,
                            arrayOf<Pair<String, Any?>>()
                        )
                    )
                }
            }
            3 -> {
                val adapter = target as TelvaViaAdapter
                val card = argument as TelvaViaTable
                // Same pattern as kind 2: a custom card listener replaces the default of opening
                // the card's detail screen.
                val listener = adapter.cardClickListener
                if (listener != null) {
                    listener.invoke(view, card)
                } else {
                    // adapter.context is cast to a nullable Activity, so null passes through but a
                    // context that is not an Activity throws ClassCastException.
                    TelvaViaDetailActivity.start(adapter.context as Activity?, card)
                }
            }
            4 -> {
                val adapter = target as CommonUserAdapter
                val card = argument as TelvaViaTable
                TelvaViaDetailActivity.start(adapter.context, card)
            }
            5 -> {
                val adapter = target as CommonUserAdapter
                val activity = argument as ManageBizCardsActivity
                // The view's selected state marks an active filter: clicking while selected clears
                // it, clicking while unselected asks for a new one.
                if (view.isSelected) {
                    view.setSelected(false)
                    // Sort 0 and grade -1 are the reset values; they are written to the activity
                    // and also passed to filterBizCards over the full bizCards list.
                    activity.sortType = 0
                    activity.filterGrade = -1
                    activity.filterBizCards(0, -1, activity.bizCards)
                } else {
                    // The filter screen gets the showZero extra and request code 1; the view's
                    // selected state is not changed on this path.
                    val intent = Intent(adapter.context, TelvaViaFilterActivity::class.java)
                    intent.putExtra("showZero", true)
                    activity.startActivityForResult(intent, 1)
                }
            }
            6 -> {
                val frame = target as FrameLayout
                val activity = argument as FeedShareActivity
                // 8 is View.GONE, so the frame also stops taking layout space.
                frame.setVisibility(8)
                val currentFocus = activity.currentFocus
                // The keyboard is hidden through the focused view's window token; with no focused
                // view this step is skipped.
                if (currentFocus != null) {
                    val systemService = activity.getSystemService("input_method")
                    (systemService as InputMethodManager).hideSoftInputFromWindow(
                        currentFocus.getWindowToken(),
                        0
                    )
                }
            }
            7 -> {
                val activity = target as GroupCreateFailActivity
                val group = argument as CardGroupInfo
                activity.startActivity(
                    IntentBuilder.createIntent(
                        activity, GroupCodeActivity::class.java, arrayOf(Pair(
                            "group",
                            group
                        ))
                    )
                )
                // Finishing right after the start removes the failure screen, so going back from
                // the group code screen does not return to it.
                activity.finish()
            }
            8 -> {
                val fragment = target as ChatHomeFragment
                val recycler = argument as RecyclerView
                fragment.startActivity(Intent(recycler.getContext(), ChatSelectActivity::class.java))
                // The analytics event is logged on every click, after the chat selection screen is
                // launched.
                logEvent("chat_new_chat")
            }
            9 -> {
                val context = target as Context
                val message = argument as ChatMessage
                val fileUrl = message.fileUrl
                // A null fileUrl becomes an empty path, while size and fileName are passed as they
                // are, null included.
                val path = fileUrl ?: ""
                val fileSize = message.fileSize
                val fileName = message.fileName
                context.startActivity(
                    IntentBuilder.createIntent(
                        context, ChatLargeImgActivity::class.java,
                        arrayOf(Pair("path", path),
                        Pair("size", fileSize),
                        Pair("fileName", fileName))
                    )
                )
            }
            10 -> {
                val dialog = target as CreateGroupDialog
                val errorView = argument as TextView
                // Empty input shows the error view (0 is View.VISIBLE) and leaves the dialog open.
                if (dialog.inputText.length == 0) {
                    errorView.setVisibility(0)
                } else {
                    // 4 is View.INVISIBLE, hiding the error while keeping its space; non-empty
                    // input that is not valid ends here with the dialog still open.
                    errorView.setVisibility(4)
                    if (dialog.inputValid) {
                        val onConfirm = dialog.onConfirm
                        if (onConfirm != null) {
                            onConfirm.invoke(dialog.inputText)
                        }
                        // Dismissal follows onConfirm and happens even when no onConfirm is set.
                        dialog.dismissAllowingStateLoss()
                    }
                }
            }
            else -> {
                val pager = target as com.zhpan.bannerview.BaseBannerAdapter<*>
                val holder = argument as BannerViewHolder<*>
                val adapterPosition = holder.adapterPosition
                val listener = pager.pageClickListener
                // -1 is RecyclerView.NO_POSITION, meaning the holder has no bound position; such
                // clicks, and clicks with no listener, are ignored.
                if (listener != null && adapterPosition != -1) {
                    // The listener receives the position that getRealPosition returns for listSize
                    // items, not the raw adapter position.
                    val b = BannerUtils.getRealPosition(
                        holder.adapterPosition,
                        pager.listSize
                    )
                    listener.onPageClick(view, b)
                }
            }
        }
    }
}
