/*
 * Builds explicit Android Intents for a target class and starts activities with them, copying key
 * and value extras onto the Intent. Both the Pair entry points and the Extra entry points end in
 * createIntent. That method picks a putExtra overload by matching each value's runtime type. The
 * @JvmName annotations give the Extra variants the same names Java callers use.
 */
package app.intents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import org.jetbrains.anko.AnkoException
import extras.Extra

object IntentBuilder {
  @JvmStatic
  fun createIntent(context: Context, clazz: Class<*>, extras: Array<out Pair<*, *>>): Intent {
    val intent = Intent(context, clazz)
    extras.forEach {
      val key = it.first as String?
      val value = it.second
      // Branches are tried top to bottom, so a value that fits several types takes the first
      // branch it matches.
      when (value) {
        // A null value still adds the key, with a null extra, by casting to Serializable to pick
        // one overload.
        null -> intent.putExtra(key, null as java.io.Serializable?)
        is Int -> intent.putExtra(key, value)
        is Long -> intent.putExtra(key, value)
        is CharSequence -> intent.putExtra(key, value)
        is String -> intent.putExtra(key, value)
        is Float -> intent.putExtra(key, value)
        is Double -> intent.putExtra(key, value)
        is Char -> intent.putExtra(key, value)
        is Short -> intent.putExtra(key, value)
        is Boolean -> intent.putExtra(key, value)
        is java.io.Serializable -> intent.putExtra(key, value)
        is Bundle -> intent.putExtra(key, value)
        is Parcelable -> intent.putExtra(key, value)
        // object arrays of a supported element type are passed as Serializable
        is Array<*> -> when {
          value.isArrayOf<CharSequence>() -> intent.putExtra(key, value as Serializable)
          value.isArrayOf<String>() -> intent.putExtra(key, value as Serializable)
          value.isArrayOf<Parcelable>() -> intent.putExtra(key, value as Serializable)
          else -> throw AnkoException("Intent extra ${key} has wrong type ${value.javaClass.name}")
        }
        is IntArray -> intent.putExtra(key, value)
        is LongArray -> intent.putExtra(key, value)
        is FloatArray -> intent.putExtra(key, value)
        is DoubleArray -> intent.putExtra(key, value)
        is CharArray -> intent.putExtra(key, value)
        is ShortArray -> intent.putExtra(key, value)
        is BooleanArray -> intent.putExtra(key, value)
        else -> throw AnkoException("Intent extra ${key} has wrong type ${value.javaClass.name}")
      }
    }
    return intent
  }

  /**
   * With the default empty array, the activity starts with no extras.
   */
  @JvmStatic
  fun startActivity(context: Context, clazz: Class<*>, extras: Array<out Pair<*, *>> = emptyArray()) {
    context.startActivity(createIntent(context, clazz, extras))
  }

  /**
   * [createIntent] of [Extra]s (key and value), as the feed's Java listeners build them. Java calls it
   * createIntent; in Kotlin it has a name of its own, so that an empty arrayOf() picks the Pair form.
   */
  @JvmStatic
  @JvmName("createIntent")
  fun createIntentOfExtras(context: Context, clazz: Class<*>, extras: Array<out Extra<*>>): Intent =
    createIntent(context, clazz, extras.map { it.key to it.value }.toTypedArray())

  /**
   * Same as startActivity, but each Extra is turned into a key and value Pair first.
   */
  @JvmStatic
  @JvmName("startActivity")
  fun startActivityOfExtras(context: Context, clazz: Class<*>, extras: Array<out Extra<*>>) {
    context.startActivity(createIntentOfExtras(context, clazz, extras))
  }
}
