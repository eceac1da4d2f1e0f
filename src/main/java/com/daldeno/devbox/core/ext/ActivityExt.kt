/*
 * Kotlin extension helpers for Android UI code: toasts, clipboard copy, theme-aware colors and
 * drawables, dialog dismissal, an app-settings shortcut and a runtime permission request. Most
 * helpers are one-step wrappers over platform or AndroidX calls on a Context, Activity or
 * Fragment. Context.request carries the weight. It short-circuits on SDK bounds and validates the
 * requested list and the manifest when debug mode is on. It then appends older permissions that
 * earlier Android versions need, and either reports an already granted set or starts a request
 * through PermissionFragment. Its result reaches the caller only through proxyCallback, and the
 * global XXPermissions interceptor and debug flag are set on first use and shared by later calls.
 */
package com.daldeno.devbox.core.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import com.afollestad.materialdialogs.MaterialDialog
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.PermissionChecker
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.PermissionSettingPage
import com.hjq.permissions.PermissionUtils
import com.hjq.permissions.XXPermissions
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Shared Handler on the main looper; it is null when constructing it throws, so every caller must
 * null-check before posting.
 */
val uiHandler: Handler? = try {
    Handler(Looper.getMainLooper())
} catch (e: Exception) {
    null
}

@Suppress("NewApi")
fun DialogFragment.bindToLifecycle(lifecycleOwner: LifecycleOwner? = null): DialogFragment {
    // The observer receives dismiss as a function reference, so whatever lifecycle event
    // DialogLifecycleObserver reacts to ends in dismissing this dialog.
    val lifecycleObserver = DialogLifecycleObserver(this::dismiss)
    var registerWith = lifecycleOwner
    // Without an explicit owner the fragment's context must itself be a LifecycleOwner; a null
    // context, as before attach, also fails the cast and throws below.
    if (registerWith == null) {
        val context = this.context
        registerWith = context as? LifecycleOwner
        if (registerWith == null) {
            throw IllegalStateException("${this.context} is not a LifecycleOwner.")
        }
    }
    // Returns this so the call can be chained right after creating the dialog.
    registerWith.lifecycle.addObserver(lifecycleObserver)
    return this
}

/**
 * A null string leaves the clipboard untouched; otherwise the text becomes the primary clip
 * labeled "id", taken from the application context's clipboard service.
 */
fun Context.copy(str: String?) {
    if (str == null) return
    val systemService = applicationContext.getSystemService("clipboard")
    (systemService as ClipboardManager).setPrimaryClip(ClipData.newPlainText("id", str))
}

fun Activity.getCompatColor(resId: Int): Int {
    // Resources.getColor with a Theme needs API 23 or later; passing the activity's theme resolves
    // theme-dependent color attributes.
    return resources.getColor(resId, theme)
}

fun Activity.getCompatDrawable(resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

/**
 * Runs block only while the fragment is attached to its host, so code touching activity or context
 * is skipped after detach.
 */
inline fun Fragment.isAdded(block: () -> Unit) {
    if (isAdded) {
        block()
    }
}

fun Context.longToast(msg: String) {
    // Duration 1 is Toast.LENGTH_LONG; the message is applied through setText after the toast is
    // created.
    Toast.makeText(this, "", 1).apply {
        setText(msg)
    }.show()
}

/**
 * Asks for the given permissions and passes the library's all flag to callback on grant. On denial
 * callback is not called; a non-cancelable dialog appears instead, and deniedAction runs when
 * either button is pressed. minSdk and maxSdk bound the API levels that ask at all, and outside
 * them callback(true) is called at once. With no live activity or an empty list, release builds
 * return without calling anything, while debug mode throws.
 */
@SuppressLint("InlinedApi")
fun Context.request(
    permissions: Array<String>,
    minSdk: Int = 0,
    maxSdk: Int = 0,
    deniedAction: (() -> Unit)? = null,
    callback: (isGranted: Boolean) -> Unit
) {
    // skip permission check if less than min sdk.
    if (Build.VERSION.SDK_INT < minSdk) {
        // Example: minSdk = 33 on an API 30 device reports true without checking anything.
        callback(true)
        return
    }
    // skip permission check if higher than max sdk.
    if (maxSdk != 0 && Build.VERSION.SDK_INT > maxSdk) {
        // maxSdk 0 means no upper bound; with maxSdk = 28 on API 30 the request is skipped and
        // reported as granted.
        callback(true)
        return
    }

    val arrayListOf = arrayListOf<String>().apply {
        addAll(PermissionUtils.asArrayList(*permissions))
    }
    // An empty input becomes null here and an empty list at permissionList, which the emptiness
    // check further down rejects.
    val permissionArray = when (arrayListOf.isEmpty()) {
        true -> null
        else -> ArrayList(arrayListOf)
    }

    // Adapter that turns the library callbacks into a call to callback on grant and into the
    // denial dialog on denial.
    val proxyCallback = object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
            callback(all)
        }

        override fun onDenied(deniedList: MutableList<String>?, all: Boolean) {
            // Keys are matched as substrings of lowercased permission names; for example
            // android.permission.CAMERA lowercases to a name containing "camera".
            val permissionNames = mapOf(
                "location" to Pair("Enable GPS Access", "ExampleApp needs permission to use this device’s GPS. Please enable this feature in Settings."),
                "storage" to Pair("Enable Photos", "ExampleApp was previously denied access to this device's photo album. Please enable this feature in Settings."),
                "bluetooth" to Pair("Enable Bluetooth", "Please enable access to Bluetooth in the Settings menu."),
                "record" to Pair("Enable Microphone", "ExampleApp was previously denied access to the microphone. Please enable this feature in Settings."),
                "contacts" to Pair("Enable Contacts", "ExampleApp was previously denied access to this device’s Contacts. Please enable this feature in Settings."),
                "camera" to Pair("Enable Camera", "ExampleApp was previously denied access to the camera. Please enable this feature in Settings.")
            )

            val builder = MaterialDialog(this@request)
            // Not cancelable, so the dialog closes only through one of its buttons, and both
            // buttons run deniedAction first.
            builder.cancelable(false)
            builder.positiveButton(text = "OK") { deniedAction?.invoke() }
            builder.negativeButton(text = "Settings") {
                deniedAction?.invoke()
                // When an activity is found, the settings page is opened for a result with request
                // code 1025; otherwise it is started directly.
                PermissionUtils.findActivity(this@request)?.let {
                    it.startActivityForResult(PermissionSettingPage.getSmartPermissionIntent(it, deniedList), 1025)
                } ?: run {
                    val intent = PermissionSettingPage.getSmartPermissionIntent(this@request, deniedList)
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (this@request !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    this@request.startActivity(intent)
                }
            }
            // The first denied permission that matches any key picks the title and message, and
            // break@outer ends both loops. Keys are tried in map order for each name. If nothing
            // matches, the dialog shows only its two buttons.
            deniedList?.let {
                outer@ for (name in it) {
                    for (key in permissionNames.keys) {
                        if (name.toLowerCase(Locale.ROOT).contains(key)) {
                            builder.title(text = permissionNames[key]?.first)
                            builder.message(text = permissionNames[key]?.second)
                            break@outer
                        }
                    }
                }
            }
            builder.show()
        }
    }

    // The interceptor is global library state; an empty default is installed once and reused by
    // every later request.
    if (XXPermissions.interceptor == null) {
        XXPermissions.interceptor = object : IPermissionInterceptor {}
    }
    val interceptor = XXPermissions.interceptor
    val permissionList = ArrayList(permissionArray ?: arrayListOf())
    if (XXPermissions.debugMode == null) {
        // Debug mode defaults to whether the app is built debuggable and, once set, stays the same
        // for the rest of the process.
        XXPermissions.debugMode = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
    val debugMode: Boolean = XXPermissions.debugMode
    // Resolves the Activity behind this context, and each of the three checks below must pass
    // before any request.
    val activity = PermissionUtils.findActivity(this)

    // the request needs a live activity
    if (activity == null) {
        if (debugMode) {
            throw IllegalArgumentException("The instance of the context must be an activity object")
        }
        return
    }
    if (activity.isFinishing) {
        if (debugMode) {
            throw IllegalStateException("The activity has been finishing, please manually determine the status of the activity")
        }
        return
    }
    if (activity.isDestroyed) {
        if (debugMode) {
            throw IllegalStateException("The activity has been destroyed, please manually determine the status of the activity")
        }
        return
    }

    if (permissionList.isEmpty()) {
        if (debugMode) {
            throw IllegalArgumentException("The requested permission cannot be empty")
        }
        return
    } else if (debugMode) {
        // only permissions declared as constants may be requested dynamically
        val knownPermissions = ArrayList<String>()
        // Reflects over Permission's String fields and reads them with get(null), which yields
        // static values, to collect the names the library declares. Any requested name outside
        // that set throws in debug mode.
        val declaredFields = Permission::class.java.declaredFields
        if (declaredFields.isNotEmpty()) {
            for (field in declaredFields) {
                if (String::class.java == field.type) {
                    try {
                        knownPermissions.add(field.get(null) as String)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }
            }
            for (permission in permissionList) {
                if (!knownPermissions.contains(permission)) {
                    throw IllegalArgumentException("The $permission is not a dangerous permission or special permission, please do not apply dynamically")
                }
            }
        }
    }

    if (debugMode) {
        if (permissionList.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
            || permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")
            || permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            var scopedStorage: Boolean
            try {
                // ScopedStorage meta-data in the manifest marks the app as adapted to scoped
                // storage; a missing key or a missing package both count as false.
                val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
                scopedStorage = if (metaData != null && metaData.containsKey("ScopedStorage")) {
                    metaData.get("ScopedStorage").toString().toBoolean()
                } else {
                    false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                scopedStorage = false
            }
            // Walks the manifest up to the first application tag, reads
            // requestLegacyExternalStorage and stops. Parse errors are printed and these checks
            // skipped, and the parser is closed in every case.
            val parser = PermissionUtils.parseAndroidManifest(this)
            if (parser != null) {
                try {
                    do {
                        if (parser.eventType == XmlPullParser.START_TAG && "application" == parser.name) {
                            val targetSdkVersion = applicationInfo.targetSdkVersion
                            val requestLegacyExternalStorage = parser.getAttributeBooleanValue(
                                "http://schemas.android.com/apk/res/android",
                                "requestLegacyExternalStorage", false
                            )
                            // Example: targetSdk 29, no legacy flag and no ScopedStorage meta-data
                            // throws here, while ScopedStorage true with only
                            // READ_EXTERNAL_STORAGE requested passes.
                            if (targetSdkVersion >= 29 && !requestLegacyExternalStorage
                                && (permissionList.contains("android.permission.MANAGE_EXTERNAL_STORAGE") || !scopedStorage)
                            ) {
                                throw IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the AndroidManifest.xml file, otherwise it will cause incompatibility with the old version")
                            }
                            // Reached with the legacy flag set or with ScopedStorage true; from
                            // targetSdk 30 ScopedStorage meta-data is still needed unless
                            // MANAGE_EXTERNAL_STORAGE is requested.
                            if (targetSdkVersion >= 30
                                && !permissionList.contains("android.permission.MANAGE_EXTERNAL_STORAGE")
                                && !scopedStorage
                            ) {
                                throw IllegalArgumentException("The storage permission application is abnormal. If you have adapted the scope storage, please register the <meta-data android:name=\"ScopedStorage\" android:value=\"true\" /> attribute in the AndroidManifest.xml file. If there is no adaptation scope storage, please use MANAGE_EXTERNAL_STORAGE to apply for permission")
                            }
                            break
                        }
                    } while (parser.next() != XmlPullParser.END_DOCUMENT)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } finally {
                    parser.close()
                }
            }
        }
        // From targetSdk 31, fine location must be requested together with coarse location in the
        // same list.
        if (applicationInfo.targetSdkVersion >= 31
            && permissionList.contains("android.permission.ACCESS_FINE_LOCATION")
            && !permissionList.contains("android.permission.ACCESS_COARSE_LOCATION")
        ) {
            throw IllegalArgumentException("If your app targets Android 12 or higher and requests the ACCESS_FINE_LOCATION runtime permission, you must also request the ACCESS_COARSE_LOCATION permission. You must include both permissions in a single runtime request.")
        }
        // A background location request must include fine location whenever coarse location is
        // present, and no permission outside the three location ones may share the list.
        if (permissionList.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
            if (permissionList.contains("android.permission.ACCESS_COARSE_LOCATION")
                && !permissionList.contains("android.permission.ACCESS_FINE_LOCATION")
            ) {
                throw IllegalArgumentException("The application for background location permissions must include precise location permissions")
            }
            for (permission in permissionList) {
                if ("android.permission.ACCESS_FINE_LOCATION" != permission
                    && "android.permission.ACCESS_COARSE_LOCATION" != permission
                    && "android.permission.ACCESS_BACKGROUND_LOCATION" != permission
                ) {
                    throw IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location")
                }
            }
        }
        // lowest targetSdkVersion the requested permissions need
        val requiredTargetSdk = if (permissionList.contains("android.permission.BLUETOOTH_SCAN")
            || permissionList.contains("android.permission.BLUETOOTH_CONNECT")
            || permissionList.contains("android.permission.BLUETOOTH_ADVERTISE")
        ) {
            // The branches are tested in order and the first match wins; for example
            // BLUETOOTH_CONNECT plus MANAGE_EXTERNAL_STORAGE needs 31, and a list holding only
            // CAMERA falls through to 23.
            31
        } else if (permissionList.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            30
        } else if (permissionList.contains("android.permission.ACCEPT_HANDOVER")) {
            28
        } else if (permissionList.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
            || permissionList.contains("android.permission.ACTIVITY_RECOGNITION")
            || permissionList.contains("android.permission.ACCESS_MEDIA_LOCATION")
        ) {
            29
        } else if (permissionList.contains("android.permission.REQUEST_INSTALL_PACKAGES")
            || permissionList.contains("android.permission.ANSWER_PHONE_CALLS")
            || permissionList.contains("android.permission.READ_PHONE_NUMBERS")
        ) {
            26
        } else {
            23
        }
        // Example: targetSdk 30 with BLUETOOTH_SCAN in the list throws here.
        if (applicationInfo.targetSdkVersion < requiredTargetSdk) {
            throw RuntimeException("The targetSdkVersion SDK must be $requiredTargetSdk or more, if you do not want to upgrade targetSdkVersion, please apply with the old permissions")
        }
    }

    if (debugMode) {
        // permissions registered in the manifest, mapped to their maxSdkVersion
        val manifestPermissions = HashMap<String, Int>()
        // Collects each uses-permission name with its maxSdkVersion, defaulting to Int.MAX_VALUE
        // when the attribute is absent; a read error stops the walk but keeps what was already
        // collected.
        val parser = PermissionUtils.parseAndroidManifest(this)
        if (parser != null) {
            try {
                var next: Int
                do {
                    try {
                        if (parser.eventType == XmlPullParser.START_TAG && "uses-permission" == parser.name) {
                            manifestPermissions[parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")] =
                                parser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxSdkVersion", Int.MAX_VALUE)
                        }
                        next = parser.next()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        break
                    } catch (e: XmlPullParserException) {
                        e.printStackTrace()
                        break
                    }
                } while (next != XmlPullParser.END_DOCUMENT)
            } finally {
                parser.close()
            }
        }
        // When the manifest yields nothing, the package's requested permissions are used instead,
        // each treated as unbounded.
        if (manifestPermissions.isEmpty()) {
            try {
                val requestedPermissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                if (requestedPermissions != null) {
                    for (permission in requestedPermissions) {
                        manifestPermissions[permission] = Int.MAX_VALUE
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Debug mode cannot check any request against an empty declaration list, so it throws
        // here.
        if (manifestPermissions.isEmpty()) {
            throw IllegalStateException("No permissions are registered in the AndroidManifest.xml file")
        }
        // ApplicationInfo.minSdkVersion exists only from API 24; on older devices 23 is assumed.
        val minSdkVersion = if (Build.VERSION.SDK_INT >= 24) {
            applicationInfo.minSdkVersion
        } else {
            23
        }
        for (permission in permissionList) {
            if ("android.permission.NOTIFICATION_SERVICE" == permission) {
                continue
            }
            // While the app can still run below the level that added a permission, its older
            // counterparts are checked as well, each with the level passed alongside. For example
            // BLUETOOTH_CONNECT with minSdk 26 also checks BLUETOOTH against 30.
            if (minSdkVersion < 31) {
                if ("android.permission.BLUETOOTH_SCAN" == permission) {
                    PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.BLUETOOTH_ADMIN", 30)
                    PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.ACCESS_COARSE_LOCATION", 30)
                }
                if ("android.permission.BLUETOOTH_CONNECT" == permission) {
                    PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.BLUETOOTH", 30)
                }
                if ("android.permission.BLUETOOTH_ADVERTISE" == permission) {
                    PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.BLUETOOTH_ADMIN", 30)
                }
            }
            if (minSdkVersion < 30 && "android.permission.MANAGE_EXTERNAL_STORAGE" == permission) {
                PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.READ_EXTERNAL_STORAGE", 29)
                PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.WRITE_EXTERNAL_STORAGE", 29)
            }
            if (minSdkVersion < 29 && "android.permission.ACTIVITY_RECOGNITION" == permission) {
                PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.BODY_SENSORS", 28)
            }
            if (minSdkVersion < 26 && "android.permission.READ_PHONE_NUMBERS" == permission) {
                PermissionChecker.checkManifestPermission(manifestPermissions, "android.permission.READ_PHONE_STATE", 25)
            }
            // Each requested permission is then checked itself with no upper bound.
            PermissionChecker.checkManifestPermission(manifestPermissions, permission, Int.MAX_VALUE)
        }
    }

    // add the older permissions the new ones replace on earlier Android versions
    if (!PermissionUtils.isAndroid12() && permissionList.contains("android.permission.BLUETOOTH_SCAN")
        && !permissionList.contains("android.permission.ACCESS_COARSE_LOCATION")
    ) {
        // On devices before Android 12 a BLUETOOTH_SCAN request also asks for coarse location;
        // this and the additions below run in release builds as well.
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION")
    }
    if (permissionList.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
        if (permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")
            || permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")
        ) {
            // Unlike the validation above, this throws regardless of debug mode.
            throw IllegalArgumentException("If you have applied for MANAGE_EXTERNAL_STORAGE permissions, do not apply for the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions")
        }
        if (!PermissionUtils.isAndroid11()) {
            // Before Android 11 the read and write storage permissions are requested alongside the
            // manage permission.
            permissionList.add("android.permission.READ_EXTERNAL_STORAGE")
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }
    if (!PermissionUtils.isAndroid8() && permissionList.contains("android.permission.READ_PHONE_NUMBERS")
        && !permissionList.contains("android.permission.READ_PHONE_STATE")
    ) {
        // Before Android 8, READ_PHONE_NUMBERS is accompanied by READ_PHONE_STATE.
        permissionList.add("android.permission.READ_PHONE_STATE")
    }
    if (!PermissionUtils.isAndroid10() && permissionList.contains("android.permission.ACTIVITY_RECOGNITION")
        && !permissionList.contains("android.permission.BODY_SENSORS")
    ) {
        // Before Android 10, ACTIVITY_RECOGNITION is accompanied by BODY_SENSORS.
        permissionList.add("android.permission.BODY_SENSORS")
    }

    // When everything is already granted, no system prompt is started; the interceptor gets the
    // full list as both requested and granted, with all = true, and proxyCallback.
    if (PermissionUtils.isGrantedPermissions(this, permissionList)) {
        interceptor.grantedPermissions(activity, permissionList, permissionList, true, proxyCallback)
    } else {
        // Otherwise the request is started through PermissionFragment on the resolved activity
        // with a copy of the list.
        PermissionFragment.beginRequest(activity, ArrayList(permissionList), interceptor, proxyCallback)
    }
}

fun Dialog?.safeDismiss() {
    // A null receiver is ignored, and only a dialog that is currently showing gets dismissed.
    val dialog = this ?: return
    if (dialog.isShowing) {
        dialog.dismiss()
    }
}

fun Context.startAppSettings() {
    // Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK lets it start from
    // any Context, not only an Activity.
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
    intent.data = Uri.parse("package:$packageName")
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
}

/** [toast] of [msg] in [context]. */
@JvmName("toastIn")
fun toast(context: Context, msg: String) = context.toast(msg)

fun Context.toast(msg: String) {
    // Duration 0 is Toast.LENGTH_SHORT, with the message set after creation as in longToast.
    Toast.makeText(this, "", 0).apply {
        setText(msg)
    }.show()
}

fun Fragment.getCompatColor(resId: Int): Int {
    // A detached fragment passes a null theme here.
    return resources.getColor(resId, context?.theme)
}

fun Fragment.getCompatDrawable(resId: Int): Drawable? {
    // context!! throws NullPointerException when the fragment is not attached.
    return ContextCompat.getDrawable(context!!, resId)
}

fun Fragment.longToast(msg: String) {
    // Uses the host activity as the toast context, with the long duration of Context.longToast.
    Toast.makeText(activity, "", 1).apply {
        setText(msg)
    }.show()
}

fun Fragment.toast(msg: String) {
    Toast.makeText(activity, "", 0).apply {
        setText(msg)
    }.show()
}

fun Context.getCompatColor(resId: Int): Int {
    // Same lookup as the Activity variant, for any Context and its own theme.
    return resources.getColor(resId, theme)
}

fun Context.getCompatDrawable(resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}
