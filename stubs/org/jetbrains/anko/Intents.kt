/*
 * Stand-in for Anko Commons (org.jetbrains.anko, no registry serves it): the intent helpers the app
 * calls, built on the app's own copy of Anko's extra-type switch (app.intents.IntentBuilder).
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

class AnkoException(message: String) : RuntimeException(message)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)
