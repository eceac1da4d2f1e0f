/*
 * Stand-in for the services the back end would call and that can't be reached from here: an SMS gateway,
 * an email sender and Google's check of a sign-in token. Nothing is sent and nothing is checked with
 * Google. A verification code is generated and kept here, printed on the console, and read back by a
 * test (smsCode / emailCode) or by a person running the stand-in
 * (GET /app/stand-in/sms_code?country_region=US&phone=5550100, GET /app/stand-in/email_code?email=a@b.c).
 * A Google id token is accepted as the app sends it: the claims in its payload are read, its signature
 * is not verified.
 */
package stubs.server

import com.google.gson.JsonParser
import java.security.SecureRandom
import java.util.Base64

class Gateways {
    private class Code(val value: String, val expires: Long)

    private val random = SecureRandom()
    private val codes = HashMap<String, Code>()

    @Synchronized
    private fun send(key: String, what: String): String {
        val code = (0 until 6).map { random.nextInt(10) }.joinToString("")
        codes[key] = Code(code, System.currentTimeMillis() + 10 * 60_000)
        println("[stand-in] $what: verification code $code")
        return code
    }

    /** True when [code] is the one last sent to [key] and still valid; it stays good until the request it came with succeeds ([useUp]). */
    @Synchronized
    private fun check(key: String, code: String): Boolean {
        val sent = codes[key] ?: return false
        return sent.expires >= System.currentTimeMillis() && sent.value == code.trim()
    }

    @Synchronized
    private fun useUp(key: String) {
        codes.remove(key)
    }

    @Synchronized
    private fun read(key: String): String? = codes[key]?.value

    private fun phoneKey(region: String, phone: String) = "sms:${region.uppercase()}:$phone"

    fun sendSms(region: String, phone: String) = send(phoneKey(region, phone), "SMS to $region $phone")
    fun checkSms(region: String, phone: String, code: String) = check(phoneKey(region, phone), code)
    fun smsCode(region: String, phone: String) = read(phoneKey(region, phone))
    fun useSms(region: String, phone: String) = useUp(phoneKey(region, phone))

    fun sendEmail(email: String) = send("mail:${email.lowercase()}", "email to $email")
    fun checkEmail(email: String, code: String) = check("mail:${email.lowercase()}", code)
    fun emailCode(email: String) = read("mail:${email.lowercase()}")
    fun useEmail(email: String) = useUp("mail:${email.lowercase()}")

    /** The claims of a Google id token (sub, email, given_name, family_name, name); a token that isn't a JWT is its own subject. */
    fun googleClaims(idToken: String): Map<String, String> {
        val parts = idToken.split('.')
        val claims = HashMap<String, String>()
        if (parts.size == 3) {
            runCatching {
                val json = String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')), Charsets.UTF_8)
                JsonParser.parseString(json).asJsonObject.entrySet().forEach { (k, v) ->
                    if (v.isJsonPrimitive) claims[k] = v.asString
                }
            }
        }
        if (claims["sub"].isNullOrEmpty()) claims["sub"] = idToken
        return claims
    }
}
