/*
 * Routes IME editor actions from several search fields and one reply field to the screen that owns
 * them, picking the branch by the integer kind that each public constructor fixes. Search branches
 * run that screen's filter or search, store the query where the screen keeps it, and hide the soft
 * keyboard through InputMethodManager using the focused view's window token. The reply branch
 * turns a send action into a ChatMessage, sends it, clears the input and asks the host to scroll.
 * The Boolean result tells TextView whether the action was consumed.
 */
package app.telvavia.ui

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import chat.reply.ReplyInputPanel
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.chat.send
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.room.entity.ChatMessage
import com.valvario.tradenet.v3.ui.card.ManageBizCardsActivity
import com.valvario.tradenet.v3.ui.chat.AddGroupMemberActivity
import com.valvario.tradenet.v3.ui.chat.ChatSearchActivity
import com.valvario.tradenet.v3.ui.chat.ChatSelectActivity
import app.core.UserSession

// One listener shared by several screens; kind selects which target it serves.
class EditorActionHandler private constructor(
    private val kind: Int,
    private val target: Any
) : TextView.OnEditorActionListener {

    /**
     * Returns true to consume the action; which action IDs count as consumed differs per kind, as
     * noted on each branch.
     */
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                // Kind 0 consumes only IME_ACTION_SEARCH. A non-empty query is searched, saved as
                // searchQuery and logged; an empty one skips all three but still hides the
                // keyboard.
                val fragment = target as BizCardsNewFragment
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val searchEt = view
                        val activity: Activity? = fragment.activity
                        if (searchEt.getText() != null && searchEt.getText().length != 0) {
                            fragment.searchCards(searchEt.getText())
                            fragment.searchQuery = searchEt.getText().toString()
                            logEvent("telvavia_search")
                        }
                        // fragment.activity is null when the fragment is detached, and then the
                        // keyboard step is skipped; the !! below runs only after focused proved
                        // activity non-null.
                        val focused = activity?.getCurrentFocus()
                        if (focused != null) {
                            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0)
                        }
                        true
                    }
                    else -> false
                }
            }
            1 -> {
                // Kind 1 reports every action as handled; on search it hides the keyboard, then
                // reapplies the activity's current sort type, grade filter and card list.
                val activity1 = target as ManageBizCardsActivity
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val focused1 = activity1.getCurrentFocus()
                        if (focused1 != null) {
                            val imm1 = activity1.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm1.hideSoftInputFromWindow(focused1.getWindowToken(), 0)
                        }
                        activity1.filterBizCards(activity1.sortType, activity1.filterGrade, activity1.bizCards)
                        true
                    }
                    else -> true
                }
            }
            2 -> {
                // Kind 2 mirrors kind 1 but re-filters through filterBizCards(0), and it also
                // consumes every action.
                val addActivity = target as AddGroupMemberActivity
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val focused2 = addActivity.getCurrentFocus()
                        if (focused2 != null) {
                            val imm2 = addActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm2.hideSoftInputFromWindow(focused2.getWindowToken(), 0)
                        }
                        addActivity.filterBizCards(0)
                        true
                    }
                    else -> true
                }
            }
            3 -> {
                val chatSearchActivity = target as ChatSearchActivity
                val keywordEt = view as EditText
                // The keyword is trimmed and stored on every action, not just search, so "  abc "
                // becomes "abc"; whitespace-only input becomes empty, so the search branch returns
                // false and the keyboard stays open.
                val trimmed = keywordEt.getText().trim().toString()
                chatSearchActivity.keyword = trimmed
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if (chatSearchActivity.keyword.length > 0) {
                            chatSearchActivity.searchEngine.search(chatSearchActivity.keyword)
                            val focused3 = chatSearchActivity.getCurrentFocus()
                            if (focused3 != null) {
                                val imm3 = chatSearchActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm3.hideSoftInputFromWindow(focused3.getWindowToken(), 0)
                            }
                            return true
                        }
                        return false
                    }
                    else -> return false
                }
            }
            4 -> {
                // Kind 4 follows kind 0 without the analytics event: non-empty text filters the
                // list and is stored as searchText, and the keyboard is hidden either way.
                val selectActivity = target as ChatSelectActivity
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val searchEt1 = view
                        val activity1: Activity? = selectActivity
                        if (searchEt1.getText() != null && searchEt1.getText().length != 0) {
                            selectActivity.filterBySearch(searchEt1.getText())
                            selectActivity.searchText = searchEt1.getText().toString()
                        }
                        val focused4 = activity1?.getCurrentFocus()
                        if (focused4 != null) {
                            val imm4 = activity1!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm4.hideSoftInputFromWindow(focused4.getWindowToken(), 0)
                        }
                        true
                    }
                    else -> false
                }
            }
            else -> {
                // Reached for kind 5, the only other value the constructors produce; only
                // IME_ACTION_SEND is consumed, even when the input is empty.
                val panel = target as ReplyInputPanel
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEND -> {
                        // The text is not trimmed, so input of only spaces is still sent.
                        if (panel.inputEdit.text.toString().length > 0) {
                            val text = panel.inputEdit.text.toString()
                            val doveId = DoveChat.generateId()
                            val serverId = DoveChat.fixTimestamp
                            val msg = ChatMessage(
                                doveId, 0L, panel.host.targetId,
                                UserSession.currentCard?.id?.toLong() ?: 0L,
                                serverId, 1, text, 0,
                                text
                            )
                            msg.send()
                            // Clearing the field means a repeated send action finds empty text and
                            // posts nothing.
                            panel.inputEdit.setText("")
                            val callback = panel.host.callback
                            if (callback != null) {
                                callback.scrollToBottom()
                            }
                        }
                        true
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Each constructor pairs a kind with exactly one target type, which is what lets the cast at
     * the top of each branch succeed.
     */
    constructor(fragment: BizCardsNewFragment) : this(0, fragment)
    constructor(activity: ManageBizCardsActivity) : this(1, activity)
    constructor(activity: AddGroupMemberActivity) : this(2, activity)
    constructor(activity: ChatSearchActivity) : this(3, activity)
    constructor(activity: ChatSelectActivity) : this(4, activity)
    constructor(panel: ReplyInputPanel) : this(5, panel)
}
