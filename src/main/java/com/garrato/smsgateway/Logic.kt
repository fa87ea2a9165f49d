package com.garrato.smsgateway

import java.security.MessageDigest

/**
 * Pure, Android-free decision logic for the gateway: sender whitelist,
 * response classification, message ids and display helpers.
 */
object Logic {

    /** Default sender whitelist. */
    val DEFAULT_SENDERS = listOf(
        "bkash", "nagad", "16216", "upay", "tap.", "ibbl .", "01847-348685",
        "16259", "pathaopay", "telecash", "09638-900800", "rocket",
        "16267", "cellfin", "surecash", "okwallet"
    )

    /** Normalise a configured base URL: add https:// if missing, ensure trailing slash. */
    fun normaliseUrl(input: String): String {
        var u = input.trim()
        if (!u.startsWith("http://", ignoreCase = true) && !u.startsWith("https://", ignoreCase = true)) {
            u = "https://$u"
        }
        return u.trimEnd('/') + "/"
    }

    /** True when the configured endpoint is plain http:// (credentials in cleartext). */
    fun isCleartext(url: String): Boolean = url.startsWith("http://", ignoreCase = true)

    enum class Result { DELIVERED, DUPLICATE, INVALID, AUTH_FAILED, RETRY }

    /**
     * Classify the raw response body from the gateway. Checks run in order;
     * anything unrecognised is RETRY.
     */
    fun classify(body: String): Result = when {
        // Checks run in order, so an auth-failure phrase wins even if the body also carries
        // "status":1, and "Duplicate" wins over any status value.
        body.contains("Authentication Failed", true) -> Result.AUTH_FAILED
        body.contains("different device", true) -> Result.AUTH_FAILED
        body.contains("Your key is expired", true) -> Result.AUTH_FAILED
        body.contains("Failed to connect", true) -> Result.AUTH_FAILED
        body.contains("Duplicate", true) -> Result.DUPLICATE
        body.contains("Invalid or unknown", true) -> Result.INVALID
        // Accepts the status as a bare number or a quoted string, with any spacing around the
        // colon.
        Regex("\"status\"\\s*:\\s*\"?1\"?").containsMatchIn(body) -> Result.DELIVERED
        // An explicit status 0 is handled the same as an unrecognised body and stays RETRY.
        Regex("\"status\"\\s*:\\s*\"?0\"?").containsMatchIn(body) -> Result.RETRY
        else -> Result.RETRY
    }

    /** Strict whitelist: only an exactly-whitelisted sender (case-insensitive, trimmed) may send. */
    fun isAllowedSender(sender: String?, whitelist: List<String>): Boolean {
        if (sender == null) return false
        // Whole-string match, not a substring match: "bkash" does not admit "bkash-offer".
        val s = sender.trim().lowercase()
        return whitelist.any { it.trim().lowercase() == s }
    }

    /** Stable idempotency key: SHA-1 hex of the normalised sender and body. */
    fun smsId(sender: String, body: String): String =
        MessageDigest.getInstance("SHA-1").digest((sender.trim().lowercase() + "|" + body.trim()).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** Compress whitespace and cap length for the log view. */
    fun snippet(body: String, max: Int = 200): String {
        val flat = body.replace(Regex("\\s+"), " ").trim()
        // The ellipsis is added after the cut, so the result can be max + 1 characters long.
        return if (flat.length > max) flat.take(max) + "…" else flat
    }

    /** Mask a device key for display (keep a short prefix/suffix). */
    fun maskKey(t: String): String =
        if (t.length <= 6) "******" else t.take(3) + "***" + t.takeLast(3)
}
