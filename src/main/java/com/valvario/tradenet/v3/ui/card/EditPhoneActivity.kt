/*
 * Collects a phone number through three fields: country code, number and verification code. Each
 * watcher sets or clears one bit in filledFlags, and the confirm button is enabled only once all
 * three bits are set. The country code comes from a DictionarySelectEvent received on the event
 * bus. If the current card has no phone, it defaults to "+ 1" and US instead. If it has one, the
 * country_tels dictionary is loaded and passed to EditPhoneCallback. EditPhoneClickListener gets
 * index 0 for the country field, 1 for send and 2 for confirm.
 */
package com.valvario.tradenet.v3.ui.card

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import app.card.callbacks.EditPhoneCallback
import app.card.callbacks.EditPhoneClickListener
import com.dovecard.app.R
import com.valvario.tradenet.v3.event.DictionarySelectEvent
import com.valvario.tradenet.v3.utils.CountryFlagReader
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getCompatDrawable
import com.daldeno.devbox.core.ext.ioSingle
import app.core.DictionaryRepository
import app.core.UserSession
import app.response.ResponseHandler
import kotlinx.android.synthetic.main.activity_edit_phone.*
import app.callbacks.ShareTrackingClickListener
import app.callbacks.TrackingClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditPhoneActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_edit_phone

    /**
     * Bit mask of FLAG_COUNTRY, FLAG_PHONE and FLAG_VERIFY; starts at NO_FLAGS.
     */
    private var filledFlags = 0
    /**
     * phoneNumber and verifyCode copy their fields on every text change; countryCode and
     * countryIso are set from a dictionary event or from the defaults in setup.
     */
    var phoneNumber = ""
    var countryCode = ""
    var countryIso = ""
    var verifyCode = ""

    override fun onDestroy() {
        super.onDestroy()
        // Clears CountryFlagReader's cache after the base teardown runs.
        CountryFlagReader.clearCache()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDictionarySelect(event: DictionarySelectEvent) {
        // For a label such as "United States (+1)", split("+")[1] gives "1)" and split(")")[0]
        // gives "1", so countryCode becomes "+ 1".
        val telCode = event.dict.second.split("+")[1].split(")")[0]
        countryIso = event.dict.first
        countryCode = "+ $telCode"
        // Setting the text fires the country watcher, which marks FLAG_COUNTRY filled.
        epCountryCode.setText(countryCode)

        val flagBitmap = CountryFlagReader.findFlagBitmap(countryIso)
        // When no flag bitmap is found, the field keeps whatever drawables it had before.
        if (flagBitmap != null) {
            epCountryCode.setCompoundDrawablesWithIntrinsicBounds(
                BitmapDrawable(resources, flagBitmap),
                null,
                getCompatDrawable(R.drawable.selector_dictionary_arrow),
                null)
        }
    }

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // Registration is what lets onDictionarySelect receive events, on the main thread.
        registerEventBus(true)

        epCountryCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Blank text, meaning null, empty or whitespace only, clears the bit; anything
                // else sets it.
                if (s.isNullOrBlank()) {
                    markFieldEmpty(FLAG_COUNTRY)
                } else {
                    markFieldFilled(FLAG_COUNTRY)
                }
            }
        })
        epCountryCode.setOnClickListener(EditPhoneClickListener(this, 0))

        epPhoneText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    markFieldEmpty(FLAG_PHONE)
                } else {
                    markFieldFilled(FLAG_PHONE)
                }
                phoneNumber = s.toString()
            }
        })
        epPhoneText.setOnClickListener(TrackingClickListener.editPhoneClick)

        epVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    markFieldEmpty(FLAG_VERIFY)
                } else {
                    markFieldFilled(FLAG_VERIFY)
                }
                verifyCode = s.toString()
            }
        })
        epVerifyCode.setOnClickListener(ShareTrackingClickListener.editCodeClick)

        epSendBtn.setOnClickListener(EditPhoneClickListener(this, 1))
        epConfirmBtn.setOnClickListener(EditPhoneClickListener(this, 2))
        // A missing card or an empty phone both take the US default path.
        if (UserSession.currentCard?.phone.isNullOrEmpty()) {
            countryCode = "+ 1"
            countryIso = "US"
            epCountryCode.setText(countryCode)
            // Without a flag bitmap, setup ends here; the "+ 1" text and its watcher update have
            // already happened.
            val flagBitmap = CountryFlagReader.findFlagBitmap(countryIso) ?: return

            epCountryCode.setCompoundDrawablesWithIntrinsicBounds(
                BitmapDrawable(resources, flagBitmap),
                null,
                getCompatDrawable(R.drawable.selector_dictionary_arrow),
                null)
        } else {
            // A missing phone_country_code falls back to US; the dictionary result goes to
            // EditPhoneCallback with index 0.
            countryIso = UserSession.currentCard?.phone_country_code ?: "US"
            DictionaryRepository.observeDictionary("country_tels")
                .compose(ioSingle())
                .subscribe(EditPhoneCallback(this, 0), ResponseHandler.REPORT_PHONE_ERROR)
        }
    }

    companion object {

        // One bit per input field; the confirm button is enabled only when all of them are filled
        private const val FLAG_COUNTRY = 1
        /**
         * The bits are 1, 2 and 4, so all three fields filled gives filledFlags 7.
         */
        private const val FLAG_PHONE = 1 shl 1
        private const val FLAG_VERIFY = 1 shl 2
        /** No field filled (filledFlags' start); ResponseHandler's kind of this screen reads it. */
        const val NO_FLAGS = 0

        private fun EditPhoneActivity.markFieldFilled(flag: Int) {
            // This acts only when the bit is not yet set. For example, 3 (country and phone) with
            // FLAG_VERIFY becomes 7, which matches the full mask and enables confirm.
            if (filledFlags and flag != flag) {
                filledFlags = flag or filledFlags
                if (filledFlags == FLAG_COUNTRY or FLAG_PHONE or FLAG_VERIFY) {
                    epConfirmBtn.isEnabled = true
                }
            }
        }

        private fun EditPhoneActivity.markFieldEmpty(flag: Int) {
            // This acts only when the bit is set. For example, 7 with FLAG_PHONE becomes 7 and ~2
            // = 5, and confirm is disabled.
            if (filledFlags and flag == flag) {
                filledFlags = filledFlags and flag.inv()
                epConfirmBtn.isEnabled = false
            }
        }

    }
}
