/*
 * Binds each (value, label) pair to a row's text view, highlighting the row whose value equals
 * selectedValue. For the "country_tels" list it also puts a flag bitmap, looked up by value,
 * before the text. The adapter reads selectedValue only while binding, so rows must be rebound
 * before a changed selection shows.
 */
package app.card.callbacks

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dovecard.app.R
import com.valvario.tradenet.v3.utils.CountryFlagReader

class DictionaryAdapter(layoutResId: Int, private val listType: String) : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(layoutResId) {
    var selectedValue = ""

    private val selectedColor = Color.parseColor("#109DD0")
    private val normalColor = Color.parseColor("#707070")

    // Each item holds the value first and the displayed text second.
    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
        val textView = helper.getView<TextView>(R.id.dictionary_item_text)
        textView.text = item.second
        if (item.first == selectedValue) {
            textView.setTextColor(selectedColor)
        } else {
            textView.setTextColor(normalColor)
        }

        if (listType == "country_tels") {
            val bm = CountryFlagReader.findFlagBitmap(item.first)
            // If no flag bitmap is found, the row's drawable is cleared.
            if (bm != null) {
                val bd = BitmapDrawable(mContext.resources, bm)
                textView.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null)
            } else {
                // Rows are recycled, so clearing is needed; without it a reused row would keep the
                // previous country's flag.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }
}
