package feed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedItemData
import com.valvario.tradenet.v3.widget.BottomBar
import testsupport.Screens
import testsupport.TestBackend
import testsupport.TestUser

/** The feed tab as a user reaches it: the launch screen, the main screen, a tap on tab 4; and taps on its rows. */
object FeedScreen {
    fun open(user: TestUser): FeedFragment {
        val main = Screens.mainScreen(user)
        main.findViewById<BottomBar>(R.id.mainBottomBar).getChildAt(4).performClick()
        Screens.waitUntil("the feed tab") { main.tabFragments[4]?.view != null }
        return main.tabFragments[4] as FeedFragment
    }

    /** [stranger]'s public post [text], shared as [share] by [friend], a connection of [me]; the post's id. */
    fun strangersPostShared(me: TestUser, friend: TestUser, stranger: TestUser, text: String, share: String): String {
        TestBackend.connect(me, friend)
        TestBackend.call(stranger, "POST", "article/save", "content" to text, "video" to "", "pictures" to "", "type" to 0)
        val origin = TestBackend.call(stranger, "GET", "article/feed/list", "page" to 1).asJsonArray[0].asJsonObject["id"].asString
        TestBackend.call(friend, "POST", "article/share", "share_aid" to origin, "content" to share, "type" to 1)
        return origin
    }

    /** The position of the row of [type] of the post with [text], or -1. */
    fun FeedFragment.row(text: String, type: Int = FeedItemData.OPERATION) =
        adapter.data.indexOfFirst { it.itemType == type && it.data?.content == text }

    /** Lays the list out around [position] and taps the view [id] of that row. */
    fun FeedFragment.tap(id: Int, position: Int) = rowView(position).findViewById<View>(id).performClick()

    fun FeedFragment.rowView(position: Int): View = requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).rowAt(position)

    /** Lays a list out on a phone-sized screen around [position] and returns that row's view. */
    fun RecyclerView.rowAt(position: Int): View {
        scrollToPosition(position)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs [action], waits for the dialog it opens on this fragment and returns that dialog's view. */
    fun FeedFragment.newDialog(action: () -> Unit): View = childFragmentManager.newDialog(action)

    /** Runs [action], waits for the dialog fragment it adds here and returns that dialog's view. */
    fun FragmentManager.newDialog(action: () -> Unit): View {
        val before = fragments.toSet()
        action()
        var dialog: Fragment? = null
        Screens.waitUntil("a new dialog") { fragments.firstOrNull { it !in before && it.view != null }?.also { dialog = it } != null }
        return dialog!!.requireView()
    }
}
