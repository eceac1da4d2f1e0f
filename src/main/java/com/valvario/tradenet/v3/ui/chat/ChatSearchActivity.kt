/*
 * Runs a chat search screen that keeps one search fragment active in a shared container and tracks
 * it in searchEngine. Setup shows the legacy fragment, and each SearchRoomEvent from the event bus
 * pushes a room fragment on top through the back stack. The back key and the toolbar's left click
 * first ask the active engine: if isLoadedAll, it searches the keyword again with true. Otherwise
 * a room fragment is left and legacy search is restored.
 */
package com.valvario.tradenet.v3.ui.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dovecard.app.R
import com.valvario.tradenet.v3.event.SearchRoomEvent
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.util.Fragments
import app.telvavia.ui.EditorActionHandler
import org.greenrobot.eventbus.Subscribe
import search.SearchEngine
import app.toolbar.FancyToolbar

class ChatSearchActivity : BaseActivity() {
  override fun getLayoutId(): Int = R.layout.activity_chat_search
  /**
   * Passed to each new fragment and to every search call.
   */
  var keyword = ""
  /**
   * Both fragment types are assigned here, so both act as a SearchEngine.
   */
  lateinit var searchEngine: SearchEngine
  lateinit var legacyFragment: SearchLegacyFragment

  override fun getToolbarConfig(): FancyToolbar.ToolbarConfig =
    super.getToolbarConfig().apply {
      onLeftClick = {
        if (searchEngine.isLoadedAll) {
          searchEngine.search(keyword, true)
        } else {
          // Leaves the room fragment, then makes the legacy fragment active again and reruns its
          // search.
          if (searchEngine is SearchRoomFragment) {
            onBackPressed()
            searchEngine = legacyFragment
            legacyFragment.search(keyword)
          } else {
            // On the legacy fragment this closes the screen and hides the keyboard of the focused
            // view.
            finish()
            currentFocus?.let {
              val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
              imm.hideSoftInputFromWindow(it.windowToken, DEFAULT_FLAGS)
            }
          }
        }
      }
    }

  /**
   * Run after the room fragment is popped, so later searches go to the legacy fragment.
   */
  fun onPopFragment() {
    searchEngine = legacyFragment
    legacyFragment.search(keyword)
  }

  @Subscribe
  fun onSearchRoomEvent(event: SearchRoomEvent) {
    // Each event builds a new fragment, and adding it to the back stack lets popBackStack remove
    // it.
    val fragment = SearchRoomFragment()
    searchEngine = fragment
    Fragments.checkout(this, fragment)
        .data("room", event.room)
        .data("keyword", keyword)
        .addToBackStack()
        .into(R.id.chatSearchContainer)
  }

  override fun onSetupActivity(savedInstanceState: Bundle?) {
    // Registered first so that room events can reach onSearchRoomEvent.
    registerEventBus()
    val fragment = SearchLegacyFragment()
    legacyFragment = fragment
    searchEngine = fragment
    Fragments.checkout(this, fragment)
        .data("keyword", keyword)
        .into(R.id.chatSearchContainer)

    findViewById<TextView>(R.id.chatHeaderText).text = getString(R.string.search)
    findViewById<ImageView>(R.id.chatClearBtn).setOnClickListener {
      findViewById<EditText>(R.id.chatSearchText).setText("")
    }
    findViewById<TextView>(R.id.chat_create_btn).visibility = View.GONE

    findViewById<EditText>(R.id.chatSearchText).apply {
      requestFocus()
      setOnEditorActionListener(EditorActionHandler(this@ChatSearchActivity))
      addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
          // The clear button shows only while the field has text.
          if (s == null || s.isEmpty()) {
            this@ChatSearchActivity.findViewById<ImageView>(R.id.chatClearBtn).visibility = View.GONE
          } else {
            this@ChatSearchActivity.findViewById<ImageView>(R.id.chatClearBtn).visibility = View.VISIBLE
          }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
      })
    }

    // Returns true when the back press has been handled here
    registerBackKey {
      // isLoadedAll is checked before the type, so a fully loaded room fragment searches again
      // instead of closing.
      if (searchEngine.isLoadedAll) {
        searchEngine.search(keyword, true)
        true
      } else if (searchEngine is SearchRoomFragment) {
        supportFragmentManager.popBackStack()
        onPopFragment()
        true
      } else {
        // Reached only on the legacy fragment when it has not loaded everything.
        false
      }
    }
  }

  companion object {
    /**
     * Used as the flags for hideSoftInputFromWindow, where 0 sets none.
     */
    const val DEFAULT_FLAGS = 0
  }
}
