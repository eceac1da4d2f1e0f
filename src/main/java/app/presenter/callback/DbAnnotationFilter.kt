/*
 * A Gson exclusion strategy that skips every field marked with the db Exclude annotation, and the
 * Exclude class itself.
 */
package app.presenter.callback

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import db.Exclude

class DbAnnotationFilter : ExclusionStrategy {
    override fun shouldSkipClass(clazz: java.lang.Class<*>): Boolean {
        // Uses exact class equality, so subclasses are not matched.
        return clazz == Exclude::class.java
    }

    override fun shouldSkipField(field: FieldAttributes): Boolean {
        val annotation = field.getAnnotation(Exclude::class.java)

        return annotation != null
    }
}
