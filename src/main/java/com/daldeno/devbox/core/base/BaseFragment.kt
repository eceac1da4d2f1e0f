package com.daldeno.devbox.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's fragments: inflates getLayoutId(), then onSetupFragment(); onVisible() and
 * onHide() follow the fragment being shown to or hidden from the user (tab switches and pages).
 */
abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    protected abstract fun onSetupFragment(view: View, savedInstanceState: Bundle?)

    /** The fragment has come into sight: resumed while shown, shown again, or paged to. */
    protected open fun onVisible() {}

    /** The fragment has gone out of sight. */
    protected open fun onHide() {}

    /** Where this fragment's dialogs are shown. */
    open val dialogFragmentManager: FragmentManager
        get() = childFragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onSetupFragment(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden && userVisibleHint) onVisible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden && userVisibleHint) onHide()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isResumed) return
        if (hidden) onHide() else onVisible()
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val changed = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (!changed || !isResumed || isHidden) return
        if (isVisibleToUser) onVisible() else onHide()
    }

    /**
     * Registers this fragment's @Subscribe methods until it is destroyed. [sticky] marks the
     * fragments that take sticky events; EventBus hands those over on registering either way.
     */
    fun registerEventBus(sticky: Boolean = false) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
