/*
 * Launch screen that first asks LoginApi for an update tip and then runs a startup routine. The
 * routine logs a one-time first_open event, then does one of three things: forwards the launch
 * intent when MainActivity is already open, requests card detail when a card with a positive id is
 * stored, or opens LoginActivity. handleIntent routes deep-link VIEW intents by path segment, and
 * notification MAIN intents by a JSON option extra, to the matching screens. The companion packs a
 * short list of numbers into one Long.
 */
package com.valvario.tradenet.v3.ui

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import vc.CardApi
import vc.LoginApi
import app.callback.ApiClient
import app.callback.CallbackDispatcher
import callback.ErrorCallback
import app.callbacks.LaunchResultCallback
import com.dovecard.app.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.bean.PushData
import com.valvario.tradenet.v3.chat.DoveChat
import com.valvario.tradenet.v3.event.ScanGroupCodeEvent
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ext.postStickyEvent
import com.valvario.tradenet.v3.ext.toGsonModel
import com.valvario.tradenet.v3.ui.chat.ChatListActivity
import com.daldeno.devbox.core.base.BaseActivity
import com.daldeno.devbox.core.ext.io
import core.ActivityStack
import app.core.PrefsStore
import app.core.UserSession
import app.net.ApiClients
import org.jetbrains.anko.startActivity
import app.toolbar.FancyToolbar

class LaunchActivity : BaseActivity() {
    private val toolbarConfig = FancyToolbar.ToolbarConfig().apply { clearLeftIcon = true }

    override fun getToolbarConfig(): FancyToolbar.ToolbarConfig {
        return toolbarConfig
    }

    override fun getLayoutId(): Int = R.layout.activity_launch

    override fun onSetupActivity(savedInstanceState: Bundle?) {


        // The startUp lambda is handed to both the success and the error subscriber of the
        // update-tip call below.
        val startUp: () -> Unit = {
            if (!PrefsStore.prefs.getBoolean("first_open", false)) {
                logEvent("first_open")
                PrefsStore.prefs.edit().putBoolean("first_open", true).apply()
            }

            if (ActivityStack.isActivityOpened(MainActivity::class.java)) {
                // already opened
                handleIntent(intent)
                // The intent is routed on top of the open MainActivity, and this launch screen
                // then closes.
                finish()
            } else {
                // A missing card, or a card id of 0 or less, counts as no card and leads to login.
                if ((UserSession.currentCard?.id ?: 0) > 0) {
                    // The request is keyed by UserSession.userId rather than the card id, and both
                    // of its outcomes go to LaunchResultCallback instances.
                    ApiClient.wrap(ApiClients.createService(CardApi::class.java)
                            .getCardDetail(UserSession.userId.toString()))
                            .compose(io())
                            .subscribe(LaunchResultCallback(this, 0), LaunchResultCallback(this, 1))
                } else {
                    startActivity<LoginActivity>()
                    finish()
                }
            }
        }

        ApiClients.createService(LoginApi::class.java)
                .getUpdateTip(2)
                .compose(io())
                .subscribe(CallbackDispatcher(this, startUp), ErrorCallback(startUp))
    }

    fun handleIntent(intent: Intent?) {
        try {
            val action = intent?.action ?: return
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // All notifications are cleared for any intent that has an action, before routing
            // begins.
            notificationManager.cancelAll()
            when (action) {
                Intent.ACTION_VIEW -> {
                    val command = intent.data ?: return
                    val commands = command.pathSegments
                    // A URI with no path segments does nothing; otherwise the first segment
                    // selects the target.
                    if (commands.isEmpty()) return
                    when {
                        commands[0] == "register" -> {
                            // The screen requires these three: ?countryCode=+1&countryCodeKey=US&phone=...
                            startActivity<SignUpNewActivity>(
                                    "countryCode" to command.getQueryParameter("countryCode"),
                                    "countryCodeKey" to command.getQueryParameter("countryCodeKey"),
                                    "phone" to command.getQueryParameter("phone"))
                        }
                        commands[0] == "group" -> {
                            // A group link needs a second segment for the group id and may have an
                            // optional third. If the second segment is missing, the lookup throws
                            // and the outer catch handles it.
                            val groupId = commands[1]
                            val remain = commands.getOrNull(2)
                            postStickyEvent(ScanGroupCodeEvent(groupId, remain))
                            startActivity<MainActivity>("navi" to 1)
                        }
                        commands[0] == "card" -> {
                            val cardId = commands[1]
                            // A card link reuses ScanGroupCodeEvent, passing the card id and no
                            // remainder.
                            postStickyEvent(ScanGroupCodeEvent(cardId, null))
                            startActivity<MainActivity>("navi" to 1)
                        }
                    }
                }
                Intent.ACTION_MAIN -> {
                    val option = intent.getStringExtra("option")
                    // A MAIN intent with a null or empty option extra simply opens MainActivity on
                    // navi 0.
                    if (option.isNullOrEmpty()) {
                        startActivity<MainActivity>("navi" to 0)
                        return
                    }
                    var push: PushData?
                    try {
                        // A parse failure is reported when crash reporting is on and is then
                        // treated as no push, which ends handling.
                        push = option.toGsonModel(PushData::class.java)
                    } catch (e: Exception) {
                        push = null
                        if (App.crashReportEnabled) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }

                    if (push == null) return

                    // typeId 1 opens system messages; 3 opens the chat list and then the room for
                    // push.people; 2 opens MainActivity on navi 3 with telvaviaTab 1; any other
                    // value opens navi 4.
                    when (push!!.typeId) {
                        1 -> startActivity<SystemMessageActivity>()
                        3 -> {
                            startActivity<ChatListActivity>()
                            DoveChat.startChatRoom(this@LaunchActivity, push!!.people)
                        }
                        2 -> startActivity<MainActivity>(
                                "navi" to 3,
                                "telvaviaTab" to 1)
                        else -> startActivity<MainActivity>(
                                "navi" to 4)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during routing is reported when crash reporting is enabled, and the
            // user falls back to MainActivity on navi 0.
            if (App.crashReportEnabled) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            startActivity<MainActivity>("navi" to 0)
        }
    }

    companion object {
        const val DEFAULT_NAVI: Int = 0

        // Combines up to three numbers into one Long, four decimal digits each
        fun packDigits(digits: List<Int>): Long {
            // Groups start at 10^8, so the first number lands in the top group. For example, [1,
            // 2, 3] gives 100000000 + 20000 + 3 = 100020003. A fourth number gets a unit of 0 and
            // adds nothing, and an empty list gives 0. A number above 9999 spills into the next
            // higher group.
            var value = 0L
            var unit = 100_000_000L
            for (digit in digits) {
                value += unit * digit
                unit /= 10_000L
            }
            return value
        }
    }
}
