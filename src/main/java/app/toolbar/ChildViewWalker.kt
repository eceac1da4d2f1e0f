/*
 * Walks a view hierarchy depth first, passing each child to a callback before descending into it
 * when it is a ViewGroup.
 */
package app.toolbar

import android.view.View
import android.view.ViewGroup
import com.appsflyer.R

class ChildViewWalker {
    var toolbar: FancyToolbar? = null

    // Visits every descendant view, stopping as soon as the content view is reached.
    fun forEachDescendant(group: ViewGroup, counterpart: (View) -> Unit) {
        if (group.childCount > 0) {
            val start = 0
            val end = group.childCount
            if (end > 0) {
                var i = start
                while (true) {
                    val childAt = group.getChildAt(i)
                    // A child with id content ends the loop at its own level: it and its later
                    // siblings are skipped, while enclosing levels carry on.
                    if (childAt.id == R.id.content) {
                        return
                    }
                    counterpart.invoke(childAt)
                    if (childAt is ViewGroup) {
                        forEachDescendant(childAt, counterpart)
                    }
                    i += 1
                    if (i >= end) {
                        return
                    }
                }
            }
        }
    }
}
