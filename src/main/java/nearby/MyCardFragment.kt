/*
 * Fragment that shows the signed-in user's own card: name, job, company, contact rows, front and
 * back business-card pictures, a grouped user code and a QR image. onSetupFragment must run first,
 * because it creates the lifecycle-observing presenter, registers the edit-result launcher and the
 * event bus, and requests the system notice, whose result goes to the presenter. Card data arrives
 * through showCard, and notices arrive through showSysNotice. Each time the fragment becomes
 * visible, it posts a toolbar config, asks the presenter to refresh the card state and retries any
 * pending notice. Three fields carry state between calls: cardId is fixed at setup, qrCode
 * remembers the last rendered code, and noticeContent holds an unconfirmed notice.
 */
package nearby

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.bold
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import vc.FeedApi
import app.avatar.AvatarFactory
import app.callback.ApiClient
import app.callbacks.StringSlicer
import app.card.callbacks.PictureLoader
import app.core.DictionaryRepository
import app.core.UserSession
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import app.dispatch.ActionDispatcher
import app.avatar.AvatarConfig
import app.mvp.contract.ChatNoticeView
import app.net.ApiClients
import app.net.MediaUrls
import app.net.MediaUrls.ImageType
import app.text.LinkTouchMovementMethod
import app.toolbar.FancyToolbar
import com.dovecard.app.R
import com.valvario.tradenet.v3.bean.FeedSysNotice
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.event.ProfileUpdateEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postEvent
import com.valvario.tradenet.v3.ext.removeFromStickyEvents
import com.valvario.tradenet.v3.ui.card.SettingsActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.NavMyCardPresenter
import com.valvario.tradenet.v3.widget.MsgDialog
import com.valvario.tradenet.v3.widget.PinchImageView
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.daldeno.devbox.core.base.BaseFragment
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.ioSingle
import com.daldeno.devbox.core.ext.getLetters
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.toPx
import com.daldeno.devbox.core.ext.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.devilsen.czxing.code.BarcodeWriter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCardFragment : BaseFragment(), ChatNoticeView {
    /**
     * Last QR code drawn; showCard leaves the code views alone while the session's code equals
     * this value.
     */
    private var qrCode: String = ""
    /**
     * Pending notice text; it stays non-empty until the user confirms the dialog, so onVisible
     * keeps offering it.
     */
    private var noticeContent: String = ""
    /**
     * Read once at setup from the current card and used for every presenter refresh; with no
     * current card, toString of null makes it the text "null".
     */
    private var cardId: String = ""
    private var displayName: String = ""
    /**
     * The "+code" prefix of the phone row, set only when the country dictionary emits.
     */
    var defaultText: String = ""
    private lateinit var presenter: NavMyCardPresenter
    /**
     * Launcher for the card edit screen; only a RESULT_OK return triggers a card refresh.
     */
    lateinit var editResult: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int = R.layout.fragment_my_card

    // Views of the fragment layout; fails when the view is not created
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    override fun onSetupFragment(view: View, savedInstanceState: Bundle?) {
        // The presenter must exist before the launcher callback, the notice subscription and
        // onVisible use it.
        presenter = NavMyCardPresenter(this)
        lifecycle.addObserver(presenter)
        editResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                presenter.updateCardState(cardId, true)
            }
        }
        // Registers this fragment for onProfileUpdate; because that subscriber is sticky, an
        // update posted before registration is still delivered.
        registerEventBus(true)
        cardId = UserSession.currentCard?.id.toString()

        // Fetched once per setup on the io scheduler; both success and error are handed to the
        // presenter.
        ApiClient.wrap(ApiClients.create(FeedApi::class.java).getSysNotice()).compose(io())
                .subscribe({ presenter.onSysNoticeLoaded(it) }, { presenter.onSysNoticeError(it) })
        findViewById<ImageView>(R.id.icon_edit_profile).setOnClickListener(MyCardClickListener(this, 0))
        findViewById<ImageView>(R.id.icon_edit_share).setOnClickListener {
            // Sharing does nothing while the session has no current card.
            val card = UserSession.currentCard ?: return@setOnClickListener
            shareCard(card.id.toString())
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The toolbar gets no left action and a settings action; the config reaches the toolbar as
        // a posted event.
        val config = FancyToolbar.ToolbarConfig().apply {
            title = getString(R.string.nav_title_my_code)
            leftMode = 0
            onLeftClick = null
            leftIcon = null
            onSettingClick = { startActivity(Intent(requireContext(), SettingsActivity::class.java)) }
        }
        postEvent(config)
        // Refreshes on every visit, so edits made elsewhere show when the user returns.
        presenter.updateCardState(cardId, true)
        // Shows a notice that arrived while the fragment was hidden.
        showNoticeDialog()
        logEvent("mycode_view")
    }

    /**
     * Intentionally empty: this screen has no empty state.
     */
    override fun showEmpty() {
    }

    override fun showMessage(msg: String) {
        toast(msg)
    }

    override fun showSysNotice(notice: FeedSysNotice) {
        // Stored before the visibility check so a notice that cannot be shown now is kept for
        // onVisible.
        noticeContent = notice.content
        // When hidden, the notice waits in noticeContent and onVisible shows it. (Resumed, not
        // isVisible: before the first layout the view has no window and a notice was lost.)
        if (isResumed && !isHidden) {
            showNoticeDialog()
        }
    }

    private fun showNoticeDialog() {
        // Returns with nothing pending. Only the confirm button clears the text, so a dialog
        // closed any other way reappears on the next onVisible.
        if (noticeContent.isEmpty()) return
        val dialog = MsgDialog()
        dialog.setContent(noticeContent)
        dialog.setPositiveText(getString(android.R.string.ok))
        dialog.setConfirmListener {
            noticeContent = ""
        }
        dialog.show(childFragmentManager)
    }

    override fun showCard(chat: TelvaViaTable?) {
        // A null card returns early and leaves every view as it was.
        val card = chat ?: return
        val displayFirstName = card.first_name ?: ""
        val displayLastName = card.last_name ?: ""
        // Missing parts become empty and trim drops the stray space: first "Ann" with a null last
        // name gives "Ann".
        displayName = "$displayFirstName $displayLastName".trim()
        findViewById<TextView>(R.id.tv_card_details_name).text = displayName
        if (card.job_title.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_card_details_job_title).isGone = true
        } else {
            findViewById<TextView>(R.id.tv_card_details_job_title).isGone = false
            findViewById<TextView>(R.id.tv_card_details_job_title).text = card.job_title
        }
        findViewById<TextView>(R.id.tv_card_details_company).text = card.company_name
        // Initials avatar at the dp_150 size, used as both placeholder and error image for the
        // card logo.
        val avatar = AvatarFactory.create(AvatarConfig.defaults(),
                getLetters(displayFirstName, displayLastName),
                resources.getDimensionPixelSize(R.dimen.dp_150))
        MediaUrls.loadImage(card.logo, ImageType.CARD_LOGO).centerCrop().error(avatar).placeholder(avatar)
                .into(findViewById<ImageView>(R.id.iv_card_details_logo))
        MediaUrls.loadImage(card.company_logo, ImageType.COMPANY_LOGO).centerCrop().error(R.drawable.img_default_logo).placeholder(R.drawable.img_default_logo)
                .into(findViewById<ImageView>(R.id.cardCompanyLogo))

        // An empty email leaves the row as the layout or an earlier call set it.
        if (!card.email.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_card_details_email).isVisible = true
            // Turning off autoLink stops the TextView from adding its own links; the
            // LinkTouchMovementMethod with LIST_MAPPER handles taps instead.
            findViewById<TextView>(R.id.tv_card_details_email).autoLinkMask = 0
            // The label is formatted with an empty argument, and the email is then appended in
            // bold.
            findViewById<TextView>(R.id.tv_card_details_email).text = SpannableStringBuilder(getString(R.string.email_str, ""))
                    .bold { append(card.email) }
            findViewById<TextView>(R.id.tv_card_details_email).movementMethod = LinkTouchMovementMethod()
                    .apply { clickListener = ActionDispatcher.LIST_MAPPER }
        }
        val phoneCode = card.phone_country_code ?: ""
        val phone = card.phone ?: ""

        // The phone row needs both a country code and a number; otherwise it is hidden.
        if (phoneCode.isNotEmpty() && phone.isNotEmpty()) {
            // The row is shown before the dialing code arrives; the text is set when the
            // dictionary emits or fails.
            findViewById<TextView>(R.id.tv_card_details_phone).isVisible = true
            DictionaryRepository.observeDictionary("country_tels")
                    .compose(AndroidLifecycle.createLifecycleProvider(this).bindToLifecycle<List<Pair<String, String>>>())
                    .compose(ioSingle())
                    .subscribe({ countries ->
                        // Each entry reads "Name (+code)": the dialing code is what follows "+".
                        val countryTels = countries.toMap().mapValues { it.value.substringAfter("+").substringBefore(")") }
                        // With phoneCode "US", phone "5551234" and the entry ("US", "United States
                        // (+1)"), the map gives "1" and the row reads "+1 5551234". A code missing
                        // from the map is shown as-is, for example "+US 5551234".
                        defaultText = "+${countryTels[phoneCode] ?: phoneCode}"
                        findViewById<TextView>(R.id.tv_card_details_phone).text = "$defaultText $phone"
                    }, {
                        it.printStackTrace()
                        // Without the dictionary the raw country code is shown, as for an unknown code.
                        findViewById<TextView>(R.id.tv_card_details_phone).text = "+$phoneCode $phone"
                    })
        } else {
            findViewById<TextView>(R.id.tv_card_details_phone).isVisible = false
        }
        if (!card.website.isNullOrEmpty()) {
            val website = card.website!!
            findViewById<TextView>(R.id.tv_card_details_website).isVisible = true
            val websiteText = SpannableStringBuilder(getString(R.string.website_str, ""))
                    .bold { append(website) }
            // A long press on the website row opens a dialog offering open-link and copy actions.
            findViewById<TextView>(R.id.tv_card_details_website).movementMethod = LinkTouchMovementMethod().apply {
                longPressListener = showLongPressDialog {
                    // All whitespace is removed before the address is handed on, so "a b.com"
                    // becomes "ab.com".
                    putFeature(website.replace("\\s+".toRegex(), ""))
                    strings(mutableListOf(getString(R.string.feature_open_link), getString(R.string.chat_copyText)))
                }
            }
            findViewById<TextView>(R.id.tv_card_details_website).text = websiteText
        } else {
            findViewById<TextView>(R.id.tv_card_details_website).isVisible = false
        }

        if (!card.company_address.isNullOrEmpty()) {
            findViewById<TextView>(R.id.cardAddressInfo).isVisible = true
            findViewById<TextView>(R.id.cardAddressInfo).text = card.company_address
        } else {
            findViewById<TextView>(R.id.cardAddressInfo).isGone = true
        }
        // Blank parts are dropped before joining: city "Lyon" and country "France", with the rest
        // blank, give "Lyon, France".
        val fieldList = arrayOf(card.city ?: "",
                card.province ?: "",
                card.country_name ?: "",
                card.zip ?: "").filterNot { it.isBlank() }
        val address = fieldList.joinToString(", ")
        if (address.isNotEmpty()) {
            findViewById<TextView>(R.id.cardCountry).isVisible = true
            findViewById<TextView>(R.id.cardCountry).text = address
        } else {
            findViewById<TextView>(R.id.cardCountry).isGone = true
        }
        // The picture views use isInvisible, unlike the text rows, so an absent picture keeps its
        // space in the layout.
        if (!card.business_card_picture.isNullOrEmpty()) {
            // Captured as a non-null copy for the click listener, which opens the full-size front
            // picture.
            val businessCardPicture = card.business_card_picture ?: ""
            findViewById<ImageView>(R.id.iv_card_business_card_pic1).isVisible = true
            PictureLoader.load(card.business_card_picture, ImageType.BUSINESS_CARD_PICTURE, R.drawable.place_holder_business_card).into(findViewById<ImageView>(R.id.iv_card_business_card_pic1))
            findViewById<ImageView>(R.id.iv_card_business_card_pic1).setOnClickListener { showImageDialog(businessCardPicture, false) }
        } else {
            findViewById<ImageView>(R.id.iv_card_business_card_pic1).isInvisible = true
        }

        if (!card.business_card_picture_back.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_card_business_card_pic2).isVisible = true
            PictureLoader.load(card.business_card_picture_back, ImageType.BUSINESS_CARD_PICTURE_BACK, R.drawable.place_holder_business_card).into(findViewById<ImageView>(R.id.iv_card_business_card_pic2))
            val businessCardPictureBack = card.business_card_picture_back ?: ""
            findViewById<ImageView>(R.id.iv_card_business_card_pic2).setOnClickListener { showImageDialog(businessCardPictureBack, true) }
        } else {
            findViewById<ImageView>(R.id.iv_card_business_card_pic2).isInvisible = true
        }

        // This check comes after all the rows, so the rows refresh on every call while the code
        // and QR image are rebuilt only when the session's code is non-null and has changed.
        val newCardQrCode = UserSession.currentCard?.qr_code
        if (newCardQrCode == null || qrCode == newCardQrCode) {
            return
        }
        qrCode = UserSession.currentCard?.qr_code ?: return
        // qrCode is already updated at this point, so a code shorter than 9 characters leaves the
        // code views untouched and is not retried until the code changes.
        if (qrCode.length >= 9) {
            // The user code is shown in three groups of three characters
            val userCode = StringSlicer.substringByRange(0, 2, qrCode) + " " +
                    StringSlicer.substringByRange(3, 5, qrCode) + " " +
                    StringSlicer.substringByRange(6, 8, qrCode)
            findViewById<TextView>(R.id.mycode_user_code).text = userCode
            Log.d("jdoe", " group --- " + ApiClients.baseUrl + "v1/scan/" + qrCode)
            // Encoding runs on the Default dispatcher, and lifecycleScope cancels the work with
            // the fragment. Only setting the bitmap switches back to Main.
            lifecycleScope.launchCatching(Dispatchers.Default) {
                // The QR image encodes the scan URL (base URL + "v1/scan/" + code) at a size of
                // 200dp converted to pixels.
                val bitmap = BarcodeWriter().write("${ApiClients.baseUrl}v1/scan/$qrCode", 200.toPx().toInt())
                withContext(Dispatchers.Main) {
                    findViewById<ImageView>(R.id.mycode_code_view).setImageBitmap(bitmap)
                }
            }
        }
    }


    /** Opens the share screen of my card (it reads the current card). */
    private fun shareCard(cardId: String) = MyCardClickListener(this, 1).onClick(view)

    /**
     * Full-screen view of a business-card picture: isBackImg selects which image type the URL is
     * loaded as, and tapping the image dismisses the dialog.
     */
    private fun showImageDialog(imgUrl: String, isBackImg: Boolean) {
        val dialogFragment = NiceDialog()
        dialogFragment.layoutId = R.layout.dialog_img
        dialogFragment.convertListener = object : NiceDialogCallback() {
            override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog) {
                val showImage = holder?.getView<PinchImageView>(R.id.iv_chat_image)
                if (showImage != null) {
                    val imageType = if (isBackImg) ImageType.BUSINESS_CARD_PICTURE_BACK else ImageType.BUSINESS_CARD_PICTURE
                    MediaUrls.loadImage(imgUrl, imageType).dontAnimate().placeholder(R.drawable.place_holder_gray_thumb).error(R.drawable.place_holder_gray_thumb).into(showImage)
                    showImage.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }
        }
        // The dialog dims what is behind it to half strength and is shown through the parent
        // fragment manager.
        dialogFragment.dimAmount = 0.5f

        dialogFragment.show(parentFragmentManager)
    }


    /**
     * The sticky event is removed first, so it is handled once rather than replayed on the next
     * registration, and the card is then refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onProfileUpdate(event: ProfileUpdateEvent) {
        removeFromStickyEvents(event)
        presenter.updateCardState(cardId, true)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
