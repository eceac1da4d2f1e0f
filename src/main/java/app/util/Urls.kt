package app.util

/** This URL and [path] joined by exactly one '/', e.g. "https://h/app/" and "image/%s" give "https://h/app/image/%s". */
fun String.joinUrl(path: String): String = trimEnd('/') + "/" + path.trimStart('/')
