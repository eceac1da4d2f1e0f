/*
 * Shows a chat group's details and hands the group name back to the caller. Extras supply the
 * group id, name, rid, owner and logo, and ChatGroupDetailsPresenter loads the members, answering
 * through the GroupChatView methods here. A logo change runs showImageChooser, then the
 * CHOOSE_REQUEST branch (size check), then a square UCrop, then the REQUEST_CROP branch that
 * uploads the crop. Leaving by back, by the toolbar's left click or after a rename sets result 222
 * with a "group_name" extra, and result 333 is set when a member removal leaves no members.
 */
package com.valvario.tradenet.v3.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import vc.ChatGroupApi
import callbacks.CallbackDispatcher
import com.dovecard.app.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valvario.tradenet.v3.chat.db.ChatGroupMemberTable
import com.valvario.tradenet.v3.chat.model.ChatGroupModel
import com.valvario.tradenet.v3.event.GroupNameChangeEvent
import com.valvario.tradenet.v3.ext.getValidPath
import com.valvario.tradenet.v3.ui.adapter.ChatGroupDetailsAdapter
import com.valvario.tradenet.v3.ui.mvp.presenter.ChatGroupDetailsPresenter
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.computation
import com.daldeno.devbox.core.ext.io
import com.daldeno.devbox.core.ext.rxDialog
import com.daldeno.devbox.core.ext.safeDismiss
import com.daldeno.devbox.core.ext.toast
import com.yalantis.ucrop.UCrop
import app.mvp.contract.GroupChatView
import app.core.StorageUtils
import app.core.UserSession
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.MaterialDialog
import engine.PictureImageEngine
import app.response.ResponseHandler
import org.greenrobot.eventbus.EventBus
import util.bindLifecycle
import util.bindUntilEvent
import handlers.GroupDetailsClickListener
import app.chat.handlers.ListItemClickListener
import app.intents.IntentBuilder
import kotlinx.android.synthetic.main.activity_chat_group_details.*
import app.net.ApiClients
import app.net.MediaUrls
import org.greenrobot.eventbus.Subscribe
import io.reactivex.internal.functions.Functions
import app.callback.ApiClient
import java.io.File

class ChatGroupDetailsActivity : BaseActivity(), GroupChatView {

    @JvmField
    var groupMembers = arrayListOf<ChatGroupMemberTable>()
    /**
     * Comes from the "ower" extra and is handed to the presenter before the first load.
     */
    var groupOwnerId: String = ""
    /**
     * Holds the text of the current card's id; with no current card Kotlin's nullable toString
     * gives the string "null", not an empty string.
     */
    @JvmField
    var currentUserId: String = ""
    /**
     * Starts from the launching extra, is changed by rename events, and is the value returned
     * under "group_name".
     */
    var groupName: String = ""
    var groupId = ""
    /**
     * Passed unchanged to leaveGroup, saveRoomLog and the name editor.
     */
    var rid: String = ""
    var logoUrl: String = ""
    /**
     * Assigned in onSetupActivity, so onResume and showNotice depend on setup having run first.
     */
    lateinit var mPresenter: ChatGroupDetailsPresenter

    override fun getLayoutId() = R.layout.activity_chat_group_details

    override fun getToolbarConfig() = super.getToolbarConfig().apply {
        transparent = true
        rightIconRes = R.drawable.ic_edit
        // Opens the name editor with the same "gcid", "group_name" and "rid" keys that onCreate
        // reads.
        onHomeClick = {
            IntentBuilder.startActivity(this@ChatGroupDetailsActivity, ChatGroupNameEditActivity::class.java,
                    arrayOf("gcid" to groupId, "group_name" to groupName, "rid" to rid))
        }
        // Returns the same result as onBackPressed, so both exits give the caller the latest name.
        onLeftClick = {
            setResult(222, Intent().putExtra("group_name", groupName))
            finish()
        }
    }

    override fun showGroupChat(model: ChatGroupModel?) {
        // only a missing or zero gcid is replaced by the id
        model ?: return
        // A gcid of 7 returns here untouched; a gcid of 0 or null falls through and takes the id
        // converted with toInt.
        model.gcid?.let { if (it != NO_RESULT) return }
        model.gcid = model.id.toInt()
    }

    override fun showMembers(membersList: List<ChatGroupMemberTable>, type: Int) {
        this.groupMembers = membersList as ArrayList<ChatGroupMemberTable>
        // Only type 2 loads, which showNotice requests after a removal, check the remaining count;
        // type 1 loads from setup and resume skip it.
        when (type) {
            2 -> {
                when (this.groupMembers.size) {
                    0 -> {
                        Log.d(TAG, "移除群成员后，群聊没成员了退出到群聊列表页")
                        setResult(333)
                        finish()
                    }
                    // With one member left the presenter is asked to leave; other sizes from 2 up
                    // get no special handling.
                    1 -> {
                        Log.d(TAG, "移除群成员后，群聊只剩最后一人，自己离开群聊")
                        mPresenter.leaveGroup(groupId, rid)
                    }
                }
            }
        }
        // The add row stays visible up to 50 members and is hidden from 51 up.
        if (this.groupMembers.size > 50) ll_chat_group_details_add.visibility = View.GONE else ll_chat_group_details_add.visibility = View.VISIBLE
        tv_chat_group_details_number.text = getString(R.string.nums_people, this.groupMembers.size)
        // A new layout manager and adapter are built on every call, so each load, resume loads
        // included, redraws the whole list.
        rv_chat_group_details.layoutManager = LinearLayoutManager(this)
        val adapter = ChatGroupDetailsAdapter()
        adapter.setNewData(this.groupMembers)
        // Long clicks go to CallbackDispatcher and short clicks to ListItemClickListener, both
        // given this activity.
        adapter.onItemLongClickListener = CallbackDispatcher(this)
        adapter.onItemClickListener = ListItemClickListener(this)
        rv_chat_group_details.adapter = adapter

    }

    override fun showMessage(msg: String) {
        toast(msg)
    }

    /**
     * Item indexes map to the list order: 0 camera, 1 album, 2 cancel. Both pickers return one
     * image, uncropped and uncompressed, under CHOOSE_REQUEST; cropping happens afterwards in
     * onActivityResult.
     */
    fun showImageChooser() {
        val items = listOf(getString(R.string.camera), getString(R.string.choose_from_album), getString(R.string.cancel))
        val chooser = MaterialDialog(this)
        chooser.listItems(items = items) { dialog, index, _ ->
            when (index) {
                0 -> {
                    dialog.safeDismiss()
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(PictureImageEngine)
                            .setOutputCameraPath(StorageUtils.getStorageDir(chooser.context, StorageUtils.picturesDir))
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(false)
                            .hideBottomControls(true)
                            .circleDimmedLayer(true)
                            .isAndroidQTransform(true)
                            .isCompress(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                1 -> {
                    dialog.safeDismiss()
                    // isCamera(false) leaves out the camera tile, so this branch only picks from
                    // the album.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(PictureImageEngine)
                            .setOutputCameraPath(StorageUtils.getStorageDir(chooser.context, StorageUtils.picturesDir))
                            .isCamera(false)
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(false)
                            .hideBottomControls(true)
                            .circleDimmedLayer(true)
                            .isAndroidQTransform(true)
                            .isCompress(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                2 -> dialog.safeDismiss()
            }
        }
        chooser.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers usually return no data, so they stop here, as do results other than
        // RESULT_OK.
        if (data == null) return
        when {
            resultCode == Activity.RESULT_OK -> {
                when (requestCode) {
                    // 选择照片后
                    PictureConfig.CHOOSE_REQUEST -> {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        // SINGLE selection mode means only the first entry matters.
                        val path = selectList[0].getValidPath()
                        val file = File(path)
                        if (!file.exists() || file.isDirectory) return
                        // Integer division rounds down to whole megabytes: 10,485,759 bytes gives
                        // 9 and passes, while 10,485,760 bytes gives 10 and is rejected.
                        val maxSize = (file.length() / 1024 / 1024) >= 10
                        if (maxSize) {
                            toast(getString(R.string.the_file_size_must_be_less_than_10mb))
                            return
                        }
                        // 打开编辑页
                        val saveDir = StorageUtils.getStorageDir(this, StorageUtils.picturesDir)
                        // The name is fixed, so each crop overwrites the previous output file.
                        val out = File(saveDir, "acme-logo-cropped.jpg")
                        // The 1:1 ratio gives a square logo; the result comes back under
                        // UCrop.REQUEST_CROP.
                        val uCrop = UCrop.of(Uri.fromFile(file), Uri.fromFile(out))
                                .withAspectRatio(1F, 1F)
                        val options = UCrop.Options()
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
                        options.setCompressionQuality(95)
                        options.setHideBottomControls(true)
                        options.setCircleDimmedLayer(true)
                        options.isOpenWhiteStatusBar(true)
                        uCrop.withOptions(options)
                                .start(this)

                    }
                    // 编辑图片后
                    UCrop.REQUEST_CROP -> {
                        val output = UCrop.getOutput(data)
                        val path = output?.path!!
                        val file = File(path)
                        if (!file.exists() || file.isDirectory) return
                        // CallbackDispatcher handles the result together with the local path;
                        // errors go to REPORT_GROUP_LIST_ERROR.
                        MediaUrls.uploadImage(path)
                                .compose(computation())
                                .compose(rxDialog(supportFragmentManager))
                                .subscribe(app.callback.CallbackDispatcher(this@ChatGroupDetailsActivity, path), ResponseHandler.REPORT_GROUP_LIST_ERROR)
                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        // Set before super, whose finish hands the result on.
        setResult(222, Intent().putExtra("group_name", groupName))
        super.onBackPressed()
        finish()
    }

    /**
     * The subscription is sticky, so a rename posted before registration is still delivered when
     * registerEventBus runs.
     * The rename is handed on through EventRelay: a post on the default bus would reach this
     * method again, without end.
     */
    @Subscribe(sticky = true)
    fun onChangeGroupName(event: GroupNameChangeEvent) {
        relay.EventRelay.getDefault().post(event)
        groupName = event.newGroupName
        title = groupName
        setResult(222, Intent().putExtra("group_name", groupName))
    }

    companion object {
        /**
         * The gcid value that showGroupChat treats as unset.
         */
        const val NO_RESULT = 0
        private const val TAG = "ChatGroupDetails"
    }

    /**
     * Extras are read before super.onCreate, so the fields already hold them for anything the base
     * class runs during its own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        groupId = intent.getStringExtra("gcid") ?: ""
        groupName = intent.getStringExtra("group_name") ?: ""
        rid = intent.getStringExtra("rid") ?: ""
        groupOwnerId = intent.getStringExtra("ower") ?: ""
        logoUrl = intent.getStringExtra("logo") ?: ""
        currentUserId = UserSession.currentCard?.id.toString()
        super.onCreate(savedInstanceState)
    }

    /**
     * Reloads on every resume with type 1, so returning from another screen refreshes the list
     * without the member-count check.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.loadGroupDetails(groupId, 1)
    }


    /**
     * The event bus is registered first, so a sticky rename arrives once setup continues; the
     * presenter is created and observes the lifecycle before its first load.
     */
    override fun onSetupActivity(savedInstanceState: Bundle?) {
        registerEventBus()
        title = groupName
        mPresenter = ChatGroupDetailsPresenter(this)
        lifecycle.addObserver(mPresenter)
        MediaUrls.loadImageRoundedCorner(logoUrl, MediaUrls.ImageType.CHAT_LOGO, R.drawable.default_avatar)
                .into(iv_chat_group_details_logo)
        mPresenter.setGroupOwnerId(groupOwnerId)
        mPresenter.loadGroupDetails(groupId, 1)
        // Each click target gets this activity and its own code, 0, 1 or 2.
        iv_chat_group_details_logo.setOnClickListener(GroupDetailsClickListener(this, 0))
        ll_chat_group_details_add.setOnClickListener(GroupDetailsClickListener(this, 1))
        chat_group_details_leave_group.setOnClickListener(GroupDetailsClickListener(this, 2))
        // Shows 0 people until the first showMembers call replaces it.
        tv_chat_group_details_number.text = getString(R.string.nums_people, 0)
    }

    /**
     * The room log call is only fired off: success is ignored, errors go to
     * PRINT_GROUP_CHAT_ERROR, and it is disposed at ON_DESTROY.
     */
    override fun showNotice(groupMemberId: String) {
        ApiClient.addDisposable(ApiClients.createService(ChatGroupApi::class.java)
                .saveRoomLog(rid, groupMemberId, "2")
                .compose(io())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(Functions.emptyConsumer(), ResponseHandler.PRINT_GROUP_CHAT_ERROR)

        // Issued right after the log request starts, without waiting for it; type 2 makes
        // showMembers apply the leave or close checks.
        mPresenter.loadGroupDetails(groupId, 2)
    }
}
