package com.daldeno.devbox.core.util

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Switches the fragment shown in a container: `Fragments.checkout(activity, f).data(..).into(id)`
 * hides whatever the container shows and shows [Checkout.fragment], adding it the first time.
 */
object Fragments {
    @JvmStatic
    fun checkout(activity: FragmentActivity, fragment: Fragment) = Checkout(activity, fragment)

    class Checkout(private val activity: FragmentActivity, val fragment: Fragment) {
        private var backStack = false

        /** Adds [bundle] to the fragment's arguments; null adds nothing. */
        fun data(bundle: Bundle?): Checkout {
            if (bundle == null) return this
            val args = fragment.arguments
            if (args != null) args.putAll(bundle) else fragment.arguments = bundle
            return this
        }

        fun data(key: String, value: Any?): Checkout = data(bundleOf(key to value))

        /** Back undoes the switch. */
        fun addToBackStack(): Checkout {
            backStack = true
            return this
        }

        fun into(containerId: Int) {
            val manager = activity.supportFragmentManager
            val transaction = manager.beginTransaction()
            manager.fragments
                .filter { it !== fragment && it.id == containerId && !it.isHidden }
                .forEach { transaction.hide(it) }
            if (fragment.isAdded) transaction.show(fragment)
            else transaction.add(containerId, fragment, fragment.javaClass.name)
            if (backStack) transaction.addToBackStack(fragment.javaClass.name)
            transaction.commitAllowingStateLoss()
        }
    }
}
