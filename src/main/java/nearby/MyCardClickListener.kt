/*
 * Handles clicks on the card screen: type 0 opens the card editor, any other type opens the share
 * screen. For editing, the current card is serialized to JSON and parsed back into a map of its
 * fields, two phone country code entries are added, and the map is wrapped in a SerializableMap
 * extra. The intent goes through the owner's editResult launcher so the owning fragment receives
 * the editor's result.
 */
package nearby

import android.content.Intent
import android.view.View
import com.google.gson.reflect.TypeToken
import com.valvario.tradenet.v3.ext.SerializableMap
import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.toJson
import com.valvario.tradenet.v3.ui.ShareCardActivity
import com.valvario.tradenet.v3.ui.card.EditMyTelvaViaActivity
import app.core.UserSession

class MyCardClickListener(private val owner: MyCardFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // First ~ edit
                UserSession.currentCard?.let {
                    val jsonStr = it.toJson()

                    // The JSON round trip turns the card into a mutable map keyed by its JSON
                    // field names.
                    val data = getGson().fromJson<MutableMap<String, Any?>>(
                        jsonStr, object : TypeToken<MutableMap<String, Any?>>() {}.type
                    ).apply {
                        this["phone_country_code_key"] = it.phone_country_code ?: ""
                        // Strips a leading "+" from the owner's default text, so "+86" becomes
                        // "86"; blank text gives an empty string.
                        this["phone_country_code_value"] = if (!owner.defaultText.isBlank()) owner.defaultText.removePrefix("+") else ""
                    }

                    val params = SerializableMap()
                    params.setMap(data)
                    val intent = Intent(owner.context, EditMyTelvaViaActivity::class.java)
                    intent.putExtra("key_edit_card_details_data", params)
                    owner.editResult.launch(intent)

                    logEvent("mybizcard_edit")
                }
            }

            else -> {
                owner.startActivity(Intent(owner.context, ShareCardActivity::class.java))
            }
        }
    }
}
