/*
 * Lets the user edit their own card profile and save it to the server. Setup fills the form from
 * an intent map: either existing card data, or a seed holding only a first name and email. It also
 * wires the click listeners, the image pickers and a US address autocomplete that reacts as the
 * user types. Country and industry picks arrive back through EventBus. Picked images go through
 * onActivityResult: the card logo is cropped first, other images run through RotatePicJob, and
 * both paths end in requestImageUpload. The toolbar's home handler checks the fields and sends
 * them, together with the image URL fields, in one updateProfile call.
 */
package com.valvario.tradenet.v3.ui.card

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import vc.CardApi
import app.avatar.AvatarConfig
import app.presenter.callback.EditMyCardCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.smartystreets.api.ClientBuilder
import com.smartystreets.api.SharedCredentials
import com.smartystreets.api.us_autocomplete_pro.Lookup
import com.smartystreets.api.us_autocomplete_pro.Suggestion
import com.valvario.tradenet.v3.event.DictionarySelectEvent
import com.valvario.tradenet.v3.event.ProfileUpdateEvent
import com.valvario.tradenet.v3.ext.SerializableMap
import com.valvario.tradenet.v3.ext.getValidPath
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.adapter.AddressListAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.EditMyCardPresenter
import com.valvario.tradenet.v3.utils.KeyboardFixer
import com.valvario.tradenet.v3.widget.PinchImageView
import com.valvario.tradenet.v3.widget.dialogFragment.BaseNiceDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.computation
import com.daldeno.devbox.core.ext.getLetters
import com.daldeno.devbox.core.ext.uiHandler
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.launchCatching
import com.daldeno.devbox.core.ext.request
import com.daldeno.devbox.core.ext.rxDialog
import com.daldeno.devbox.core.ext.toast
import com.yalantis.ucrop.UCrop
import app.callback.ApiClient
import common.FileTooLargeTask
import app.mvp.contract.GroupNameView
import core.ActivityStack
import app.core.AddressApiHolder
import app.core.StorageUtils
import app.core.UserSession
import app.avatar.AvatarFactory
import app.card.callbacks.CallbackDispatcher
import app.card.callbacks.DialogDismissListener
import handlers.FocusChangeListener
import app.card.callbacks.PictureLoader
import app.card.callbacks.RotatePicJob
import handlers.SetupClickListener
import app.intents.IntentBuilder
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.activity_edit_card.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import viewholder.DialogHolder
import app.dialog.NiceDialogCallback
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe
import app.net.ApiClients
import app.net.MediaUrls
import app.toolbar.FancyToolbar
import upload.UploadResultHandler
import util.KotlinUtil

/**
 * Among the view callbacks this class implements, showGroupName only shows its text as a toast.
 * finishEditing closes the editor after a save.
 */
class EditMyTelvaViaActivity : BaseActivity(), GroupNameView {
    private val layoutId = R.layout.activity_edit_card

    /**
     * Assigned in onSetupActivity. The save handler dereferences it and its view with !!, so it
     * must be set before the toolbar can be used.
     */
    lateinit var mPresenter: EditMyCardPresenter
    // 地址自动补全
    var addressAdapter: AddressListAdapter? = null
    /**
     * Street line of the last picked suggestion. Writing it into the address field fires
     * afterTextChanged again, and this value lets that one pass be recognised and skipped.
     */
    var lastStreetLine: String? = null
    /**
     * Non-null while an autocomplete request is in flight. Keystrokes that arrive meanwhile start
     * no new search and are not queued.
     */
    var addressSearchJob: Job? = null
    // 行业类别
    var industryId = 0
    /**
     * Created with a layout listener in onSetupActivity and detached in onDestroy, so it never
     * outlives the activity.
     */
    var keyboardFixer: KeyboardFixer? = null

    // 单图上传图片URL
    var logoUrl = ""// 名片logo
    /**
     * The four image URL fields below and countryCode are sent unchanged to updateProfile, so an
     * empty string is what gets submitted for anything never set.
     */
    var businessCardPictureUrl = ""// 名片
    var businessCardBackUrl = ""// 名片背面
    var companyLogoUrl = ""// 公司logo
    var countryCode = ""//国家

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Starts from the base config, then makes the toolbar transparent and selected and shows the
     * save icon. It attaches the save handler to home clicks and the leave handler to left clicks.
     */
    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        val toolbarConfig = super.getToolbarConfig()
        toolbarConfig.transparent = true
        toolbarConfig.selected = true
        toolbarConfig.rightIconRes=R.drawable.icon_binz_card_save_edit
        toolbarConfig.onHomeClick = {
            val firstName =et_edit_first_name.text.toString().trim()
            val lastName =et_edit_last_name.text.toString().trim()
            val jobTitle =et_edit_job_title.text.toString().trim()
            val companyName =et_edit_company_name.text.toString().trim()
            val companyAddress =et_edit_company_address.text.toString().trim()
            val website =et_edit_card_website.text.toString().trim()
            val email =ecEmailInput.text.toString().trim()
            val city = ecCityInput.text.toString().trim()
            val province =ecProvinceInput.text.toString().trim()
            val zip =ecZipText.text.toString().trim()

            when {
                firstName.isEmpty() -> {
                    toast(this, getString(R.string.please_enter_first_name))
                }
                lastName.trim().isEmpty() -> {
                    toast(this, getString(R.string.please_enter_last_name))
                }
                email.isEmpty() -> {
                    toast(this, getString(R.string.please_enter_email))
                }
                !email.matches(".+@.+\\..+".toRegex()) -> {
                    toast(this, getString(R.string.valid_email))
                }
                companyName.trim().isEmpty() -> {
                    toast(this, getString(R.string.please_enter_company_name))
                }

                else -> {
                    // Only reached when all the checks pass. Phone code and number come from the
                    // session's current card, not from the form, with null sent as "". The website
                    // is lowercased with Locale.ROOT so the device language cannot change letters.
                    // The arguments are positional and must stay in updateProfile's order. The
                    // request is tied to the presenter view's lifecycle. The success and error
                    // streams each get an EditMyCardCallback, told apart by 0 and 1.
                    KotlinUtil.bindLifecycle(
                        ApiClient.request(
                            ApiClients.createService(CardApi::class.java).updateProfile(
                                firstName,
                                lastName,
                                jobTitle,
                                companyName,
                                companyAddress,
                                UserSession.currentCard?.phone_country_code ?: "",
                                UserSession.currentCard?.phone ?: "",
                                website.lowercase(Locale.ROOT),
                                logoUrl,
                                businessCardPictureUrl,
                                businessCardBackUrl,
                                industryId,
                                email,
                                countryCode,
                                province,
                                city,
                                companyLogoUrl,
                                zip
                            )
                        ).compose(io()),
                        mPresenter.view!!
                    ).subscribe(EditMyCardCallback(mPresenter, 0), EditMyCardCallback(mPresenter, 1))
                    // Logged as soon as the request is subscribed, before any answer comes back.
                    logEvent("edit_my_telvavia_save")
                }
            }
        }
        // Hides the soft keyboard from whichever view has focus before finishing, so it does not
        // linger over the previous screen. With no focused view it just finishes.
        toolbarConfig.onLeftClick= {
            logEvent("edit_telvavia_back")
            val view = currentFocus
            if (view != null) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            finish()
        }

        return toolbarConfig
    }

    /**
     * The sticky event lets subscribers that register later still receive the profile change.
     * After finish(), MainActivity is started only if the activity stack reports it is not already
     * open, so the user never returns to an empty task.
     */
    override fun finishEditing() {
        postStickyEvent(ProfileUpdateEvent())
        toast(this, getString(R.string.biz_card_info_updated))
        finish()
        if (!ActivityStack.isActivityOpened(MainActivity::class.java)) {
            IntentBuilder.startActivity(this, MainActivity::class.java, arrayOf())
        }
    }

    /**
     * Shows the image full size in a pinch-zoom dialog. A value containing "/" is loaded directly
     * by Glide. Otherwise it is treated as a short key and resolved through MediaUrls with the
     * image type that matches the request code. For example, "abc.jpg" with 1003 resolves as
     * COMPANY_LOGO. Clicks on the image go to DialogDismissListener with index 4.
     */
    fun showImageDialog(url: String, requestCode: Int) {
        val dialog = NiceDialog()
        dialog.layoutId = R.layout.dialog_img
        dialog.convertListener = object : NiceDialogCallback() {
            override fun convertView(holder: DialogHolder?, dialog: BaseNiceDialog?) {
                (holder?.getView(R.id.iv_chat_image) as PinchImageView?)?.let {
                    if (url.contains("/")) {
                        Glide.with(this@EditMyTelvaViaActivity).load(url).dontAnimate()
                            .placeholder(R.drawable.icon_avatar_placeholder).error(R.drawable.icon_avatar_placeholder)
                            .into(it)
                    } else {
                        val type = when {
                            requestCode == requestCodeCardLogo -> MediaUrls.ImageType.CARD_LOGO
                            requestCode == requestCodeCompanyLogo -> MediaUrls.ImageType.COMPANY_LOGO
                            requestCode == requestCodeBusinessCardPicture -> MediaUrls.ImageType.BUSINESS_CARD_PICTURE
                            requestCode == requestCodeBusinessCardPictureBack -> MediaUrls.ImageType.BUSINESS_CARD_PICTURE_BACK
                            else -> requestCodeCardLogo
                        }
                        MediaUrls.imageUrl(url, type as MediaUrls.ImageType).dontAnimate()
                            .placeholder(R.drawable.icon_avatar_placeholder).error(R.drawable.icon_avatar_placeholder)
                            .into(it)
                    }
                    it.setOnClickListener(DialogDismissListener(dialog, 4))
                }
            }
        }
        dialog.outCancel = true
        dialog.show(supportFragmentManager)
    }

    /**
     * Only the first picked item counts. An empty return means nothing usable: an empty result, a
     * missing path or a directory, or a file of 10 MB or more. The size uses whole-number
     * division, so 10,485,759 bytes gives 9 and is accepted, while 10,485,760 bytes gives 10 and
     * is rejected with a toast.
     */
    fun getSelectedImagePath(data: Intent): String {
        val list = PictureSelector.obtainMultipleResult(data)
        if (list.isEmpty()) {
            return ""
        }

        var validPath = list[0].getValidPath()
        var file = File(validPath)

        when {
            file.exists() && !file.isDirectory -> {
                if ((file.length() / 1024) / 1024 >= 10) {
                    validPath = ""
                    toast(this, getString(R.string.the_file_size_must_be_less_than_10mb))
                }
            }
            else -> validPath = ""
        }
        return validPath
    }

    /**
     * Asks for storage and camera permission together. On denial it returns quietly with no
     * message. On grant it offers camera, album and cancel in that order.
     */
    fun requestImagePick(requestCode: Int) {
        request(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
            )
        ) { granted: Boolean ->
            if (!granted) {
                return@request
            }
            val items =
                listOf<String>(getString(R.string.camera), getString(R.string.choose_from_album), getString(R.string.cancel))
            val dialog = MaterialDialog(this)
            dialog.show {
                // The chosen item is passed to TelvaViaImageSourceAction along with the request
                // code and the dialog.
                listItems(
                    null,
                    items,
                    selection = TelvaViaImageSourceAction(requestCode, this@EditMyTelvaViaActivity, this)
                )
            }
        }
    }

    /**
     * The order matters. The keyboard fixer and EventBus registration come first, then the
     * presenter is created and made a lifecycle observer, and only then are the fields filled and
     * the listeners attached that depend on it.
     */
    override fun onSetupActivity(savedInstanceState: Bundle?) {
        val view = findViewById<View>(android.R.id.content)
        keyboardFixer = KeyboardFixer(this, view, true).apply {
            addLayoutListener()
        }
        title = getString(R.string.edit_my_biz_card)
        registerEventBus(true)
        mPresenter = EditMyCardPresenter(this)
        lifecycle.addObserver(mPresenter)
        var imageType = MediaUrls.ImageType.CARD_LOGO

        // The edit data may arrive as a plain map or wrapped in SerializableMap under the same
        // key, so both casts are tried. A failed cast yields null, not an exception.
        var dataMap = intent.getSerializableExtra("key_edit_card_details_data") as? Map<String,String> //修改名片信息
        if (dataMap==null){
            dataMap=(intent.getSerializableExtra("key_edit_card_details_data") as? SerializableMap)?.map
        }
        Log.d("cardeditor", "edit initView --- $dataMap")
        // With no edit data, the "data" extra is read as a new-card seed. If that is missing too,
        // the form stays empty.
        if (dataMap==null){
            val dataMapeighBor = intent.getSerializableExtra("data") as? Map<String,String> //新建名片
            if (dataMapeighBor!=null) {
                val firstNeighBor= dataMapeighBor["first_name"]
                val emailNeighBor= dataMapeighBor["email"]
                et_edit_first_name.setText(firstNeighBor)
                ecEmailInput.setText(emailNeighBor)
                // The country code and name come from the session card, not from the seed map.
                // Each is applied only when non-empty.
                val country= UserSession.currentCard?.country
                val countryName= UserSession.currentCard?.country_name
                if (!country.isNullOrEmpty()){
                    countryCode=country
                }
                if (!countryName.isNullOrEmpty()){
                    ecCountryText.setText(countryName)
                }
                // Builds a letter avatar from the first name, sized to the pixel value of dp_150.
                val logoBitmap =
                    AvatarFactory.create(
                        AvatarConfig.defaults(), getLetters(firstNeighBor),
                        resources.getDimensionPixelSize(R.dimen.dp_150)
                    )
                // The letter avatar is only the error image here. No placeholder is set, unlike
                // the edit branch.
                MediaUrls.imageUrl(logoUrl, imageType)
                    .centerCrop().error(logoBitmap)
                    .into(iv_edit_card_logo)
            }
        }else{
            // Each key is applied only when present, so a missing key leaves that field as the
            // layout had it.
            dataMap["first_name"]?.let {
                et_edit_first_name.setText(it)
            }
            dataMap["last_name"]?.let {
                et_edit_last_name.setText(it)
            }

            dataMap["job_title"]?.let {
                et_edit_job_title.setText(it)
            }
            dataMap["company_name"]?.let {
                et_edit_company_name.setText(it)
            }
            dataMap["company_address"]?.let {
                et_edit_company_address.setText(it)
            }
            dataMap["website"]?.let {
                et_edit_card_website.setText(it)
            }
            dataMap["industry"]?.let {
                // Parsed with toInt, so a non-numeric value throws NumberFormatException here.
                industryId=it.toInt()
            }
            dataMap["industry_name"]?.let {
                et_edit_industry.text=it
            }
            dataMap["email"]?.let {
                ecEmailInput.setText(it)
            }
            dataMap["country"]?.let {
                countryCode=it
            }
            dataMap["country_name"]?.let {
                ecCountryText.setText(it)
            }
            dataMap["city"]?.let {
                ecCityInput.setText(it)
            }
            dataMap["province"]?.let {
                ecProvinceInput.setText(it)
            }
            dataMap["zip"]?.let {
                ecZipText.setText(it)
            }

            val industryName= dataMap["industry_name"]
            // The industry clear button is shown only when a non-blank industry name came in.
            if (industryName.isNullOrBlank()){
                et_edit_industry_clear.visibility=View.GONE
            }else{
                et_edit_industry_clear.visibility=View.VISIBLE
            }

            dataMap["logo"]?.let {
                logoUrl=it
            }
            // Initials come from both names. The bitmap serves as both placeholder and error
            // image, so the logo slot is never blank while loading or after a failure.
            val bitmap =
                AvatarFactory.create(
                    AvatarConfig.defaults(),
                    getLetters(dataMap["first_name"], dataMap["last_name"]),
                    resources.getDimensionPixelSize(R.dimen.dp_150)
                )
            MediaUrls.imageUrl(logoUrl, imageType)
                .centerCrop().error(bitmap).placeholder(bitmap)
                .into(iv_edit_card_logo)

            // Each of the three images follows the same pattern. With a URL, it loads with the
            // tap-to-edit fallback, keeps the URL in the view's tag and shows the delete button.
            // Without one, the delete button becomes INVISIBLE, which keeps its layout space,
            // unlike GONE.
            businessCardPictureUrl = dataMap["business_card_picture"]?:""
            if (businessCardPictureUrl.isNotEmpty()) {
                PictureLoader.load(
                    businessCardPictureUrl,
                    MediaUrls.ImageType.BUSINESS_CARD_PICTURE,
                    R.drawable.icon_tap_to_edit
                ).into(iv_edit_card_business_card_pic)
                iv_edit_card_business_card_pic.tag = businessCardPictureUrl
                iv_edit_card_business_card_pic_delete.visibility = View.VISIBLE
            }else{
                iv_edit_card_business_card_pic_delete.visibility = View.INVISIBLE
            }

            businessCardBackUrl = dataMap["business_card_picture_back"]?:""
            if (businessCardBackUrl.isNotEmpty()) {
                PictureLoader.load(
                    businessCardBackUrl,
                    MediaUrls.ImageType.BUSINESS_CARD_PICTURE_BACK,
                    R.drawable.icon_tap_to_edit
                ).into(iv_edit_card_business_card_pic2)
                iv_edit_card_business_card_pic2.tag = businessCardBackUrl
                iv_edit_card_business_card_pic_delete2.visibility = View.VISIBLE
            }else{
                iv_edit_card_business_card_pic_delete2.visibility = View.INVISIBLE
            }

            companyLogoUrl = dataMap["company_logo"]?:""
            if (companyLogoUrl.isNotEmpty()) {
                PictureLoader.load(
                    companyLogoUrl,
                    MediaUrls.ImageType.COMPANY_LOGO,
                    R.drawable.icon_tap_to_edit
                ).into(ecCompanyLogo)
                ecCompanyLogo.tag = companyLogoUrl
                ecCompanyLogoDel.visibility = View.VISIBLE
            }else{
                ecCompanyLogoDel.visibility = View.INVISIBLE
            }
        }





        // 行业类别
        et_edit_industry.setOnClickListener(SetupClickListener(this, 0))

        // 清除行业类别
        et_edit_industry_clear.setOnClickListener(SetupClickListener(this, 2))
        // logo
        iv_edit_card_logo.setOnClickListener(SetupClickListener(this, 3))

        // 地址自动补全
        et_edit_company_address.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Decides per edit whether to hide the suggestions, ignore the change, or start one
            // background search.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }

                // 由于每次搜索结果都赋值给输入框会再次触发下面的代码, 所以需要在这里end
                if (s.toString() == lastStreetLine) {
                    // Cleared after a single match, so typing that same text again later does
                    // trigger a search.
                    lastStreetLine = null
                    rv_address_suggestion?.visibility = View.GONE
                    rv_address_suggestion_container?.visibility = View.GONE
                    return
                }

                // 如果已经在处理中, 则不需要再触发job
                if (addressSearchJob != null) {
                    return
                }

                if (s.isNotBlank()) {
                    // Runs in lifecycleScope on the Default dispatcher, so the network call stays
                    // off the main thread and is cancelled with the activity.
                    addressSearchJob =
                        this@EditMyTelvaViaActivity.lifecycleScope.launchCatching(Dispatchers.Default) {
                            var lookup: Lookup?
                            val keyword = s.toString()

                            val suggestions: List<Suggestion>? = try {
                                // The credentials and client are built once and cached in
                                // AddressApiHolder, so later searches reuse them.
                                if (AddressApiHolder.credentials == null || AddressApiHolder.client == null) {
                                    val sharedCredentials = SharedCredentials(
                                        "YOUR_SMARTY_EMBEDDED_KEY",
                                        "app.example"
                                    )
                                    AddressApiHolder.credentials = sharedCredentials
                                    AddressApiHolder.client = AddressApiHolder.clientBuilder(sharedCredentials).buildUsAutocompleteProApiClient()
                                }

                                var keywordSplit: Array<String>? = null
                                if (keyword.contains(",")) {
                                    // 与 String.split 一致: 去掉末尾的空串
                                    keywordSplit = keyword.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                }

                                // The lookup depends on the part count. Three parts give street =
                                // parts 0 and 1 plus a city filter. Four parts also add a state
                                // filter. Any other count, or no comma, searches the whole text.
                                // Parts are not trimmed, so "1 Main St, Apt 2, Springfield, IL"
                                // filters on city " Springfield" and state " IL". "a,b,," drops
                                // its trailing empties to two parts and searches the whole text.
                                lookup = when (keywordSplit?.size) {
                                    null -> Lookup(keyword)
                                    3 -> {
                                        val street = keywordSplit[0] + "," + keywordSplit[1]
                                        Lookup(street).apply {
                                            val city = keywordSplit[2]
                                            addCityFilter(city)
                                        }
                                    }
                                    4 -> {
                                        val street = keywordSplit[0] + "," + keywordSplit[1]
                                        Lookup(street).apply {
                                            val city = keywordSplit[2]
                                            addCityFilter(city)
                                            val state = keywordSplit[3]
                                            addStateFilter(state)
                                        }
                                    }
                                    else -> Lookup(keyword)
                                }

                                // At most 8 suggestions are requested. The send is synchronous on
                                // this background thread, and any exception becomes null, which
                                // later hides the list.
                                lookup.setMaxSuggestions(8)
                                AddressApiHolder.client.send(lookup).asList()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }

                            // 如果结果只有一个，并且是输入框中的内容，则不处理
                            if (suggestions != null && suggestions.size == 1 && suggestions[0].streetLine == this@EditMyTelvaViaActivity.et_edit_company_address.text.toString()) {

                            } else {
                                // View changes must run on the main thread, so the result is shown
                                // inside withContext(Main).
                                withContext(Dispatchers.Main) {
                                    if (suggestions != null && suggestions.isNotEmpty()) {
                                        // The adapter and its click handler are created once and
                                        // then only get new data.
                                        if (addressAdapter == null) {
                                            addressAdapter = AddressListAdapter().apply {
                                                onItemClickListener =
                                                    BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                                                        val selectSuggest =
                                                            adapter.getItem(position) as Suggestion
                                                        // Set before the address field's setText at the end
                                                        // of this handler, so the text change it fires is
                                                        // recognised and skipped. Reordering these lines
                                                        // would start a new search for the picked address.
                                                        // City, state and zip are filled first.
                                                        lastStreetLine = selectSuggest.streetLine
                                                        rv_address_suggestion?.visibility = View.GONE
                                                        this@EditMyTelvaViaActivity.ecCityInput.setText(
                                                            selectSuggest.city
                                                        )
                                                        this@EditMyTelvaViaActivity.ecProvinceInput.setText(
                                                            selectSuggest.state
                                                        )
                                                        this@EditMyTelvaViaActivity.ecZipText.setText(
                                                            selectSuggest.zipcode
                                                        )
                                                        this@EditMyTelvaViaActivity.et_edit_company_address.setText(
                                                            selectSuggest.streetLine
                                                        )
                                                    }
                                            }
                                            addressAdapter?.setNewData(suggestions)
                                        } else {
                                            addressAdapter!!.setNewData(suggestions)
                                        }

                                        // On every non-empty result the list is shown and gets a
                                        // new layout manager and the shared adapter.
                                        rv_address_suggestion.visibility = View.VISIBLE
                                        rv_address_suggestion.layoutManager =
                                            LinearLayoutManager(this@EditMyTelvaViaActivity)
                                        rv_address_suggestion.adapter = addressAdapter
                                        rv_address_suggestion_container?.visibility = View.VISIBLE
                                    } else {
                                        rv_address_suggestion?.visibility = View.GONE
                                        rv_address_suggestion_container?.visibility = View.GONE
                                    }
                                }
                            }

                            // Clearing the reference lets the next keystroke start a search. Text
                            // typed while the search ran is not searched again until the user
                            // edits once more.
                            addressSearchJob = null
                        }
                } else {
                    rv_address_suggestion?.visibility = View.GONE
                    rv_address_suggestion_container?.visibility = View.GONE
                }
            }
        })

        // 地址输入框焦点变化
        et_edit_company_address.onFocusChangeListener = FocusChangeListener(this, view)

        // 名片图片
        iv_edit_card_business_card_pic.setOnClickListener(SetupClickListener(this, 4))

        // All clickable views share SetupClickListener and are told apart only by the integer
        // passed in. Each picture and its delete button use a consecutive pair: 4/5, 6/7 and 8/9.
        iv_edit_card_business_card_pic_delete.setOnClickListener(SetupClickListener(this, 5))

        iv_edit_card_business_card_pic2.setOnClickListener(SetupClickListener(this, 6))
        iv_edit_card_business_card_pic_delete2.setOnClickListener(SetupClickListener(this, 7))

        // 公司logo
        ecCompanyLogo.setOnClickListener(SetupClickListener(this, 8))
        ecCompanyLogoDel.setOnClickListener(SetupClickListener(this, 9))
        // 国家
        ecCountryText.setOnClickListener(SetupClickListener(this, 1))
    }

    /**
     * Logs the same event name as the toolbar's left click, so both ways out are counted alike.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        logEvent("edit_telvavia_back")
    }

    /**
     * Detaches the layout listener added in onSetupActivity and drops the reference.
     */
    override fun onDestroy() {
        super.onDestroy()

        keyboardFixer?.detach()
        keyboardFixer = null
    }

    /**
     * Received because onSetupActivity registers the activity with EventBus. dict.first is the
     * stored value and dict.second the display text. Code 3 sets the country and code 2 sets the
     * industry, while any other code is ignored.
     */
    @Subscribe
    fun onDictionarySelect(event: DictionarySelectEvent) {
        when (event.code) {
            // 国家
            3 -> {
                countryCode = event.dict.first
                ecCountryText.setText(event.dict.second)
            }
            // 行业类别
            2 -> {
                // The industry value is parsed with toInt, as with the intent's "industry" key. A
                // pick always makes the clear button visible.
                industryId = event.dict.first.toInt()
                et_edit_industry.text = event.dict.second
                et_edit_industry_clear.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null intent or a non-OK result is ignored. The card logo takes two rounds: the picked file
     * is cropped first, and the crop result is then uploaded. Other request codes upload a
     * "savedFile" extra directly when one is present. Otherwise they take the picked path through
     * RotatePicJob on the IO dispatcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCardLogo) {
                val selectedPath = getSelectedImagePath(data)

                if (selectedPath.isNotEmpty()) {
                    // The crop output goes to a new file in the pictures storage dir, named with
                    // the current millisecond time so earlier crops are not overwritten.
                    val filename = "logo-${System.currentTimeMillis()}.jpg"
                    val dir = StorageUtils.getStorageDir(this, StorageUtils.picturesDir)
                    val outputFile = File(dir, filename)

                    val inputUri = File(selectedPath).toUri()
                    val outputUri = outputFile.toUri()
                    val uCrop = UCrop.of(inputUri, outputUri)
                        .withAspectRatio(1f, 1f)

                    // The logo is cropped to a square with a circular dim overlay and saved as
                    // JPEG at quality 95, with the bottom controls hidden.
                    val uCropOption = UCrop.Options().apply {
                        setCompressionFormat(Bitmap.CompressFormat.JPEG)
                        setCompressionQuality(95)
                        setHideBottomControls(true)
                        setCircleDimmedLayer(true)
                        isOpenWhiteStatusBar(true)
                    }

                    uCrop.withOptions(uCropOption)
                        .start(this)
                }

                return
            }

            // Only the card logo is sent to the crop screen, so every crop result is uploaded
            // under requestCodeCardLogo.
            if (requestCode == UCrop.REQUEST_CROP) {
                val output = UCrop.getOutput(data) ?: return

                val selectedPath = output.path!!

                requestImageUpload(
                    selectedPath,
                    requestCodeCardLogo
                )
                return
            }

            val savedFile = data.getStringExtra("savedFile")
            if (savedFile.isNullOrEmpty()) {
                val selectedPath = getSelectedImagePath(data)
                if (selectedPath.isNotEmpty()) {
                    lifecycleScope.launchCatching(Dispatchers.IO) {
                        RotatePicJob(
                            selectedPath,
                            this@EditMyTelvaViaActivity,
                            requestCode
                        ).invoke(this)
                    }
                }
            } else {
                requestImageUpload(savedFile, requestCode)
            }
        }
    }

    /**
     * A null name shows an empty toast.
     */
    override fun showGroupName(name: String?) {
        toast(name ?: "")
    }

    /**
     * These request codes tie a picker result to its image slot. They also choose the image type
     * in showImageDialog and are passed to the upload result handler.
     */
    val requestCodeCardLogo = 1000
    val requestCodeBusinessCardPicture = 1001
    val requestCodeBusinessCardPictureBack = 1002
    val requestCodeCompanyLogo = 1003

    /**
     * Uses the same 10 MB whole-number check as getSelectedImagePath, but reports it by posting
     * FileTooLargeTask to uiHandler; if uiHandler is null, nothing is shown. A path that is
     * missing or is a directory is skipped without any message. The upload runs through the
     * computation and rxDialog transformers. Its result goes to UploadResultHandler with the
     * request code and path, and errors go to CallbackDispatcher.
     */
    fun requestImageUpload(filePath: String, requestCode: Int) {
        val file = File(filePath)
        when {
            file.exists() && !file.isDirectory -> {
                if ((file.length() / 1024) / 1024 >= 10) {
                    uiHandler?.post(FileTooLargeTask(this))
                    return
                }
                logEvent("edit_my_telvavia_business_card_picture")
                MediaUrls.uploadImage(filePath)
                    .compose(computation())
                    .compose(rxDialog(supportFragmentManager))
                    .subscribe(UploadResultHandler(requestCode, this, filePath), CallbackDispatcher(this))
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
