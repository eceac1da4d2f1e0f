/*
 * Shows one business card in detail and lets the user rate and annotate it, or edit it when it is
 * their own card. onSetupActivity uses the launching intent and UserSession to decide whether the
 * card is the user's own. It binds any card passed in, then always asks CardDetailsPresenter to
 * load the card by cardId. showCardInfo stores a delivered card in telvaVia and rebinds the views
 * through bindCard. Which sections appear depends on isOwnCard and collectState, so both must be
 * set before bindCard runs, and the toolbar, rating and edit actions read telvaVia, priority and
 * note as the last bind left them.
 */
package com.valvario.tradenet.v3.ui.card

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.bold
import androidx.core.text.inSpans
import androidx.lifecycle.Lifecycle
import app.callback.CallbackDispatcher
import app.callback.isMyCard
import app.card.callbacks.TelvaViaActionListener
import app.card.callbacks.TelvaViaEditClickListener
import app.card.callbacks.TelvaViaItemClickListener
import app.card.callbacks.TelvaViaMoreDialogConverter
import app.card.callbacks.EditResultCallback
import app.card.callbacks.PictureLoader
import app.core.DictionaryRepository
import app.core.TimeFormatter
import app.core.UserSession
import app.avatar.AvatarConfig
import app.avatar.AvatarFactory
import app.dispatch.ActionDispatcher
import app.mvp.contract.CardDetailsView
import app.net.MediaUrls.ImageType
import app.net.MediaUrls.MediaUrlBuilder
import app.support2.TaskDispatcher
import app.text.LinkTouchMovementMethod
import app.toolbar.FancyToolbar.ToolbarConfig
import util.KotlinUtil
import chat.reply.ReplyTouchListener
import com.dovecard.app.R
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.d_2
import com.valvario.tradenet.v3.db.TelvaViaTable
import com.valvario.tradenet.v3.ext.getGson
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.toJson
import com.valvario.tradenet.v3.ui.MainActivity
import com.valvario.tradenet.v3.ui.mvp.presenter.CardDetailsPresenter
import com.valvario.tradenet.v3.widget.RatingDialog
import com.valvario.tradenet.v3.widget.dialogFragment.NiceDialog
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.getLetters
import com.daldeno.devbox.core.ext.ioSingle
import com.daldeno.devbox.core.ext.longToast
import com.daldeno.devbox.core.ext.toast
import kotlinx.android.synthetic.main.activity_card_details.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import ui.widgets.ClickableLinkSpan

class TelvaViaDetailActivity : BaseActivity(), CardDetailsView {

    override fun getLayoutId(): Int = R.layout.activity_card_details
    lateinit var mPresenter: CardDetailsPresenter
    /**
     * Copied from the card's isCollectedByTarget in showCardInfo. bindCard treats only 1 and 3 as
     * collected, and only 3 enables the message button.
     */
    var collectState = 0 //收藏状态
    /**
     * The card's grade from the last bind of someone else's card. 0 means unrated, which
     * showRatingDialog shows as 1.
     */
    var priority = 0 //优先级
    /**
     * Set once in onSetupActivity from the card extra or key_card_id, otherwise empty. Every
     * presenter call and the message-button check in bindCard use it.
     */
    var cardId = ""

    /**
     * Assigned only when a card is bound from the intent or through showCardInfo. The toolbar
     * handlers check isInitialized, but showRatingDialog reads it directly.
     */
    lateinit var telvaVia: TelvaViaTable
    //注册页面跳转返回的回调
    lateinit var editResult: ActivityResultLauncher<Intent>

    /**
     * Set in onSetupActivity before the first bindCard. It switches which sections bindCard shows
     * and whether the email and website are clickable.
     */
    var isOwnCard: Boolean = false
    var displayName = ""

    /**
     * The note from the last bind. showRatingDialog compares the dialog's entry against it so that
     * an unchanged note isn't sent again.
     */
    var note = ""

    @JvmField
    var countryCode = ""


    /**
     * Re-fetches the card so the new note and grade get rebound, and sets RESULT_OK for whoever
     * started this screen.
     */
    override fun showRemark(remark: String) {
        mPresenter.loadCardDetails(cardId) //更新备注后重新加载card
        setResult(RESULT_OK)
        this.toast(getString(R.string.biz_card_info_updated))
    }

    override fun showMessage(message: String) {
        this.toast(message)
    }


    /**
     * Re-fetches the card by cardId instead of showing any progress UI.
     */
    override fun showLoading() {
        mPresenter.loadCardDetails(cardId) //保存成功后重新加载数据
    }

    /**
     * Treated as the end of a delete: it toasts success, returns RESULT_OK and closes the screen.
     */
    override fun hideLoading() {
        this.longToast(getString(R.string.delete_successfully))
        setResult(RESULT_OK)
        finish()
    }


    /**
     * A null card is ignored. collectState is updated before bindCard because bindCard reads it to
     * choose the message button and the collect sections.
     */
    override fun showCardInfo(card: TelvaViaTable?) {
        card ?: return
        collectState = card.isCollectedByTarget //设置collectState来显示加按钮
        telvaVia = card
        bindCard(card)
    }

    /**
     * The more-options dialog opens only once telvaVia has been set, so a tap before any card is
     * bound does nothing.
     */
    override fun getToolbarConfig(): ToolbarConfig {
        val config = super.getToolbarConfig()
        config.transparent = true
        config.rightIconRes = 2131165408
        config.onHomeClick = {
            if (::telvaVia.isInitialized) {
                val dialog = NiceDialog()
                dialog.layoutId = R.layout.dialog_details_more
                dialog.convertListener = TelvaViaMoreDialogConverter(this)
                dialog.show(supportFragmentManager)
            }
        }
        return config
    }

    fun openWebsite(website: String?) {
        var url = website ?: return

        if (!url.startsWith("http")) {
            url = "http://$url";
        }
        with(Intent(Intent.ACTION_VIEW, Uri.parse(url))) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (resolveActivity(packageManager) != null) {
                startActivity(this)
            }
        }
    }

    /**
     * Rebuilds the card sections from the given card and may run more than once, first for the
     * intent card and again from showCardInfo. For someone else's card with collectState other
     * than 1 or 3 it returns early, so the email, phone, website, address and picture sections
     * keep whatever state the layout or an earlier bind gave them.
     */
    fun bindCard(card: TelvaViaTable) {
        val firstName = card.first_name ?: ""
        val lastName = card.last_name ?: ""
        val countryCode = card.phone_country_code ?: ""
        val phone = card.phone ?: ""
        note = card.note ?: ""


        // trim drops the joining space when either name part is empty, so "Ann" and "" give "Ann".
        displayName = "$firstName $lastName".trim()
        tv_card_details_name.text = displayName

        if (card.job_title.isNullOrBlank()) {
            tv_card_details_job_title.visibility = View.GONE
        } else {
            tv_card_details_job_title.visibility = View.VISIBLE
            tv_card_details_job_title.text = card.job_title
        }
        tv_card_details_company.text = card.company_name

        //如果是自己的卡片则不显示message按钮
        if (UserSession.userId.toString() == cardId) {
            cardMessageBtn.visibility = View.GONE
        } else {
            // The message button needs collectState 3. While only the intent card has been bound,
            // collectState is still 0, so the button stays hidden until showCardInfo supplies the
            // loaded state.
            if (collectState == 3) {
                cardMessageBtn.visibility = View.VISIBLE
                cardMessageBtn.setOnClickListener(d_2(card))
            } else {
                cardMessageBtn.visibility = View.GONE
            }
        }


        //logo处理
        val colorShader = AvatarFactory.create(
            AvatarConfig.defaults(),
            firstName.getLetters(lastName),
            resources.getDimensionPixelSize(R.dimen.dp_150)
        )
        // The generated initials avatar serves as both placeholder and error image, so a card
        // without a logo still shows letters built from firstName and lastName.
        MediaUrlBuilder[card.logo, ImageType.CARD_LOGO]
            .centerCrop()
            .error(colorShader)
            .placeholder(colorShader)
            .into(iv_card_details_logo)

        //公司logo处理
        PictureLoader.load(
            card.company_logo,
            ImageType.COMPANY_LOGO,
            2131165563
        )
            .into(cardCompanyLogo)

        //如果不是自己的卡片
        if (!isOwnCard) {
            //collectState 不是 1 或 3 时隐藏收藏相关的view
            if (collectState != 1 && collectState != 3) {
                // For example, someone else's card with collectState 2 hides the creation time,
                // collect, priority and notes sections and stops here.
                cardCreateTime.visibility = View.INVISIBLE
                ll_card_details_collect.visibility = View.GONE
                ll_card_details_priority.visibility = View.GONE
                ll_card_details_notes.visibility = View.GONE
                return
            }
        }

        // The email is linkified only for someone else's card. The email_str label is filled with
        // an empty argument, and the address is appended after it in bold.
        if (!card.email.isNullOrEmpty()) {
            tv_card_details_email.visibility = View.VISIBLE
            if (isOwnCard) {
                tv_card_details_email.autoLinkMask = 0
            } else {
                tv_card_details_email.autoLinkMask =
                    Linkify.EMAIL_ADDRESSES
            }
            tv_card_details_email.text = SpannableStringBuilder(getString(R.string.email_str, "")).apply {
                bold {
                    append(card.email)
                }
            }
            tv_card_details_email.movementMethod = LinkTouchMovementMethod().apply {
                // Touches on the email text go to CallbackDispatcher together with this card.
                clickListener = CallbackDispatcher(this@TelvaViaDetailActivity, card)
            }
        } else {
            tv_card_details_email.visibility = View.GONE
        }

        // Needs both a country code and a phone number. The country_tels dictionary is composed
        // with ioSingle and its subscription is tied to ON_DESTROY. TaskDispatcher receives the
        // result along with the code and number, and errors go to BIZ_DETAIL_ERROR.
        if (countryCode.isNotEmpty() && phone.isNotEmpty()) {
            tv_card_details_phone.visibility = View.VISIBLE
            KotlinUtil.bindLifecycle(
                DictionaryRepository.observeDictionary("country_tels"),
                this,
                Lifecycle.Event.ON_DESTROY
            )
                .compose(ioSingle())
                .subscribe(TaskDispatcher(this, countryCode, phone), ActionDispatcher.BIZ_DETAIL_ERROR)
        } else {
            tv_card_details_phone.visibility = View.GONE
        }


        if (card.website.isNullOrBlank()) {
            tv_card_details_website.visibility = View.GONE
        } else {
            tv_card_details_website.visibility = View.VISIBLE

            tv_card_details_website.text = SpannableStringBuilder(getString(R.string.website_str, "")).apply {
                // The non-null assertion holds because isNullOrBlank excluded null above.
                val websiteText = card.website!!
                bold {
                    // Only someone else's website becomes a tappable span that calls openWebsite;
                    // the user's own website stays plain bold text.
                    if (!isOwnCard) {
                        inSpans(ClickableLinkSpan(websiteText).apply {
                            onClick = {
                                openWebsite(websiteText)
                            }
                        }) {
                            append(websiteText)
                        }
                    } else {
                        append(websiteText)
                    }
                }

                tv_card_details_website.movementMethod = LinkTouchMovementMethod().apply {
                    // Long-press handling is attached for both own and other cards, with 0 passed
                    // to TelvaViaActionListener.
                    longPressListener = TelvaViaActionListener(this@TelvaViaDetailActivity, websiteText, 0)
                }
            }
        }

        //公司地址处理
        if (!card.company_address.isNullOrBlank()) {
            cardAddressInfo.visibility = View.VISIBLE
            cardAddressInfo.text = card.company_address
        } else {
            cardAddressInfo.visibility = View.GONE
        }

        // Joins the non-blank parts in city, province, country, zip order, so "Lyon", "",
        // "France", "69001" gives "Lyon, France, 69001". If all parts are blank the result is ""
        // and the row is hidden.
        val country = listOf(
            card.city ?: "", card.province ?: "", card.country_name ?: "", card.zip ?: ""
        ).filter { it.isNotBlank() }.joinToString(", ")

        if (country.isNotEmpty()) {
            cardCountry.visibility = View.VISIBLE
            cardCountry.text = country
        } else {
            cardCountry.visibility = View.GONE
        }

        //名片照片1
        if (card.business_card_picture.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            iv_card_business_card_pic1.visibility = View.INVISIBLE
        } else {
            iv_card_business_card_pic1.visibility = View.VISIBLE
            PictureLoader.load(card.business_card_picture, ImageType.BUSINESS_CARD_PICTURE, 2131165369)
                .into(iv_card_business_card_pic1)
            // TelvaViaItemClickListener gets 0 for the front picture, 1 for the back picture and 2
            // for the source group link.
            iv_card_business_card_pic1.setOnClickListener(TelvaViaItemClickListener(this, card, 0))
        }
        //名片照片2
        if (card.business_card_picture_back.isNullOrBlank()) {
            iv_card_business_card_pic2.visibility = View.INVISIBLE
        } else {
            iv_card_business_card_pic2.visibility = View.VISIBLE
            PictureLoader.load(
                card.business_card_picture_back, ImageType.BUSINESS_CARD_PICTURE_BACK, 2131165369
            ).into(iv_card_business_card_pic2)
            iv_card_business_card_pic2.setOnClickListener(TelvaViaItemClickListener(this, card, 1))
        }

        //当是本人（自己）的时候隐藏时间、来源、优先级和备注
        if (isOwnCard) {
            // For the user's own card, the creation time, source group, priority and notes are
            // hidden, but the collect container stays visible.
            cardCreateTime.visibility = View.INVISIBLE
            ll_container_location.visibility = View.GONE
            ll_card_details_collect.visibility = View.VISIBLE
            ll_card_details_priority.visibility = View.GONE
            ll_card_details_notes.visibility = View.GONE
        } else {
            //收藏批注
            cardCreateTime.visibility = View.VISIBLE
            ll_card_details_collect.visibility = View.VISIBLE
            ll_card_details_priority.visibility = View.VISIBLE
            ll_card_details_notes.visibility = View.VISIBLE
            //来源群组
            if (!card.original_group_name.isNullOrBlank()) {
                ll_container_location.visibility = View.VISIBLE
                // The whole group name is underlined, with the span running from 0 to its length.
                val cardOriginName = SpannableString(card.original_group_name)
                cardOriginName.setSpan(
                    UnderlineSpan(), 0, card.original_group_name!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tx_point_from.text = cardOriginName
                tx_point_from.setOnClickListener(
                    TelvaViaItemClickListener(
                        this, card, 2
                    )
                )
            } else {
                ll_container_location.visibility = View.GONE
            }

            if (collectState != 1 && collectState != 3) {
                setEditVisible(false)
            } else {
                setEditVisible(true)
            }

            cardCreateTime.text = getString(R.string.added_str, TimeFormatter.formatTimeString(card.time))

            // priority is refreshed from grade only for someone else's card; for the user's own
            // card it keeps its previous value.
            priority = card.grade
            rb_card_details_priority.rating = priority.toFloat()
            tv_card_details_notes.text = card.note
        }
    }

    /**
     * Order matters here. The presenter and the result launcher are created first, because
     * registerForActivityResult has to run before the activity is started. cardId and isOwnCard
     * are set before any bindCard, and the final loadCardDetails runs whether or not a card came
     * with the intent.
     */
    override fun onSetupActivity(savedInstanceState: Bundle?) {

        setTitle(getString(R.string.biz_card))
        mPresenter = CardDetailsPresenter(this)
        lifecycle.addObserver(mPresenter)

        editResult = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), EditResultCallback(this@TelvaViaDetailActivity)
        )

        val card = intent.getParcelableExtra<TelvaViaTable>("data")
        // Prefers the parcelable card's id, then key_card_id, and otherwise leaves the id empty.
        cardId = card?.id ?: intent.getStringExtra("key_card_id") ?: ""

        if (UserSession.isMyCard(cardId)) {
            setTitle(getString(R.string.my_biz_card))
            isOwnCard = true

            // For the user's own card the toolbar shows an Edit label, and onHomeClick ends up
            // opening the editor.
            val config = super.getToolbarConfig()
            config.transparent = true
            config.rightIconRes = 2131165408
            config.onHomeClick = {
                if (::telvaVia.isInitialized) {
                    val dialog = NiceDialog()
                    dialog.layoutId = R.layout.dialog_details_more
                    dialog.convertListener = TelvaViaMoreDialogConverter(this)
                    dialog.show(supportFragmentManager)
                }
            }
            config.rightText = getString(R.string.edit)
            config.rightIconRes = 2131165393
            config.onHomeClick = {
                //进入编辑界面前对要编辑的数据进行处理
                if (::telvaVia.isInitialized) {
                    // telvaVia is round-tripped through JSON into a mutable map so that extra keys
                    // can be added before it goes to the editor.
                    val type = object : TypeToken<MutableMap<String, Any?>>() {}.type
                    val editCard: MutableMap<String, Any?> = getGson().fromJson(telvaVia.toJson(), type)
                    //phone_country_code_key 存卡片原本的国际区号数据
                    val codeKey = "phone_country_code_key"
                    editCard[codeKey] = telvaVia.phone_country_code

                    //phone_country_code_value 值为非空时去掉开头的“+”，否则为null
                    val code = "phone_country_code_value"
                    // For example, "+86" becomes "86", "86" stays as it is, and a blank value
                    // becomes null. This reads the countryCode field, not the local value of the
                    // same name in bindCard.
                    editCard[code] = if (countryCode.isNotBlank()) {
                        countryCode.removePrefix("+")
                    } else {
                        null
                    }
                    //启动编辑界面
                    editResult.launch(
                        intentFor<EditMyTelvaViaActivity>("key_edit_card_details_data" to editCard)
                    )
                    // Logged each time the editor is launched.
                    logEvent("mybizcard_edit")
                }
            }
            setToolbarConfig(config)
        }


        if (card != null) {
            telvaVia = card
            bindCard(card)
        } else {
            // When the user's own card arrives without a card extra, the header is filled from
            // UserSession.currentCard without calling bindCard. telvaVia stays unset, so the
            // toolbar handlers do nothing until showCardInfo delivers the loaded card.
            if (isOwnCard) {
                val myCard = UserSession.currentCard
                if (myCard != null) {
                    val firstName = UserSession.currentCard?.first_name ?: ""
                    val lastName = myCard.last_name ?: ""
                    displayName = "$firstName $lastName".trim()
                    tv_card_details_name.text = displayName


                    if (myCard.job_title.isNullOrBlank()) {
                        tv_card_details_job_title.visibility = View.GONE
                    } else {
                        tv_card_details_job_title.visibility = View.VISIBLE
                        tv_card_details_job_title.text = myCard.job_title
                    }
                    tv_card_details_company.text = myCard.company_name


                    val colorShader = AvatarFactory.create(
                        AvatarConfig.defaults(),
                        firstName.getLetters(lastName),
                        resources.getDimensionPixelSize(R.dimen.dp_150)
                    )
                    MediaUrlBuilder[myCard.logo, ImageType.CARD_LOGO]
                        .centerCrop()
                        .error(colorShader)
                        .placeholder(colorShader)
                        .into(iv_card_details_logo)

                    //公司logo处理
                    PictureLoader.load(
                        myCard.company_logo,
                        ImageType.COMPANY_LOGO,
                        2131165563
                    )
                        .into(cardCompanyLogo)

                    // The message button is hidden for the user's own card.
                    cardMessageBtn.visibility = View.GONE
                }
            }
        }
        mPresenter.loadCardDetails(cardId)
    }


    /**
     * Passing false only hides the edit icon; listeners attached by an earlier call with true stay
     * on the rating bar and the notes.
     */
    fun setEditVisible(isVisible: Boolean) {
        if (isVisible) { //如果可以编辑
            card_detail_icon_edit_profile.visibility = View.VISIBLE
            card_detail_icon_edit_profile.setOnClickListener(TelvaViaEditClickListener(this, 0))
            rb_card_details_priority.setOnTouchListener(ReplyTouchListener(this))
            tv_card_details_notes.setOnClickListener(TelvaViaEditClickListener(this, 1))
        } else {
            card_detail_icon_edit_profile.visibility = View.GONE
        }
    }

    fun showImageDialog(url: String, isBack: Boolean) {
        val dialog = NiceDialog()
        dialog.layoutId = R.layout.dialog_img
        dialog.convertListener = ImageDialogCallback(url, isBack)
        dialog.largeScreenSize = true
        dialog.show(supportFragmentManager)
    }

    /**
     * Requires telvaVia to be set, because it is read without an isInitialized check. The shown
     * rating is at least 1, so a priority of 0 opens the dialog at 1.
     */
    fun showRatingDialog() {
        val dialog = RatingDialog()
        dialog.name = telvaVia.fullName
        dialog.subtitle = "${telvaVia.job_title.orEmpty()}\n${telvaVia.company_name.orEmpty()}"
        dialog.title = getString(R.string.title_add_rating_notes)
        dialog.rating = Math.max(priority, 1)
        dialog.note = note

        dialog.cancelText = getString(R.string.close)
        // Closing the dialog on an unrated card still saves grade "1" together with the current
        // note.
        dialog.suppressAction = {
            if (priority == 0) {
                mPresenter.updateCard(cardId, "1", note)
            }
        }
        dialog.confirmText = getString(R.string.confirm)
        // Sends an update only if the grade or the note changed. For example, priority 3 with "3"
        // selected and the same note makes no call.
        dialog.encourageAction = {
            if (priority != it.selectedGrade().toInt() || note != it.enteredNote()) {
                mPresenter.updateCard(cardId, it.selectedGrade(), it.enteredNote())
            }
        }
        dialog.show(supportFragmentManager)
    }

    companion object {
        // read by ActionDispatcher's detail error kind
        const val zeroExtra = 0

        @JvmStatic
        fun openMainScreen(context: Context?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("navi", 0)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context?, card: TelvaViaTable) {
            if (UserSession.isMyCard(card.id)) {
                openMainScreen(context)
            } else {
                context?.startActivity<TelvaViaDetailActivity>("data" to card)
            }
        }

        @JvmStatic
        fun openByCardId(context: Context?, cardId: String) {
            if (UserSession.isMyCard(cardId)) {
                openMainScreen(context)
            } else {
                context?.startActivity<TelvaViaDetailActivity>("key_card_id" to cardId)
            }
        }
    }
}
