package callbacks

import com.daldeno.devbox.core.ext.toast
import com.valvario.tradenet.v3.bean.CardGroupInfo
import com.valvario.tradenet.v3.ui.groupcode.GroupCodeActivity
import io.reactivex.functions.Consumer

/**
 * The group exchange screen's request for the group: kind 0 takes the group and lists its members'
 * cards, any other kind takes the request's error.
 */
class GroupCodeCallback(private val activity: GroupCodeActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        activity.loadingDialog?.dismissAllowingStateLoss()
        if (kind == 0) {
            val group = value as CardGroupInfo
            activity.adapter.setNewData(group.cards.orEmpty().toMutableList())
        } else {
            activity.toast((value as Throwable).message.orEmpty())
        }
    }
}
