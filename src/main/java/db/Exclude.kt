package db

/** A field Gson leaves out (DbAnnotationFilter): it is kept in the local database only. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Exclude
