package extras

/** One extra of an intent, its key and value (IntentBuilder puts it as the value's type takes). */
class Extra<T>(val key: String, val value: T)
