/*
 * Gson type token that keeps the Map<String, String> type for deserializing string maps.
 */
package nearby

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, String>>()
