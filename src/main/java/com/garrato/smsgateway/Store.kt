package com.garrato.smsgateway

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID

/** Durable local storage for queue, config and delivery log. */
class Store(ctx: Context) {
    private val app = ctx.applicationContext
    private val prefs = app.getSharedPreferences("cfg", Context.MODE_PRIVATE)
    private val queueFile = File(app.filesDir, "queue.jsonl")
    private val logFile = File(app.filesDir, "events.log")

    // ── credentials ──
    var baseUrl: String get() = prefs.getString("base", "") ?: ""
        set(v) = prefs.edit().putString("base", v).apply()
    var userEmail: String get() = prefs.getString("email", "") ?: ""
        set(v) = prefs.edit().putString("email", v).apply()
    var deviceKey: String get() = prefs.getString("deviceKey", "") ?: ""
        set(v) = prefs.edit().putString("deviceKey", v).apply()
    /** Stable device identifier; falls back to ANDROID_ID or a random id on first use. */
    var deviceId: String get() {
            val v = prefs.getString("deviceIp", null)
            if (!v.isNullOrBlank()) return v
            val aid = try { Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) } catch (e: Exception) { null }
            // Without ANDROID_ID, uses 16 hex characters of a random UUID.
            val gen = if (!aid.isNullOrBlank()) aid else UUID.randomUUID().toString().replace("-", "").take(16)
            // The id is written on first read, so later reads return the same value and never
            // regenerate it.
            prefs.edit().putString("deviceIp", gen).apply() // stable device id
            return gen
        }
        set(v) = prefs.edit().putString("deviceIp", v).apply()
    var deviceName: String get() = prefs.getString("device", "") ?: ""
        set(v) = prefs.edit().putString("device", v).apply()

    // ── settings ──
    var enabled: Boolean get() = prefs.getBoolean("enabled", true)
        set(v) = prefs.edit().putBoolean("enabled", v).apply()
    var lastSync: Long get() = prefs.getLong("lastSync", 0L)
        set(v) = prefs.edit().putLong("lastSync", v).apply()

    /**
     * disconnect clears only the email and key, so baseUrl survives and connected becomes false.
     */
    val connected: Boolean get() = baseUrl.isNotEmpty() && userEmail.isNotEmpty() && deviceKey.isNotEmpty()

    // ── sender whitelist (JSON array) ──
    var senders: List<String>
        get() {
            val raw = prefs.getString("senders", null) ?: return Logic.DEFAULT_SENDERS
            // A stored empty array or malformed JSON falls back to the defaults, so the whitelist
            // is never empty.
            return try { JSONArray(raw).let { a -> (0 until a.length()).map { a.getString(it) } }.ifEmpty { Logic.DEFAULT_SENDERS } }
            catch (e: Exception) { Logic.DEFAULT_SENDERS }
        }
        set(v) = prefs.edit().putString("senders", JSONArray(v).toString()).apply()

    // ── counters ──
    fun sentTodayCount(): Int {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        // A stale day reads as 0 without rewriting the stored counter.
        return if (prefs.getString("sentDay", "") == day) prefs.getInt("sentToday", 0) else 0
    }
    fun incSentToday() {
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val same = prefs.getString("sentDay", "") == day
        // The first increment on a new day restarts the count at 1, while totalSent keeps growing.
        val n = (if (same) prefs.getInt("sentToday", 0) else 0) + 1
        prefs.edit().putString("sentDay", day).putInt("sentToday", n).putInt("totalSent", totalSent() + 1).apply()
    }
    fun totalQueued(): Int = prefs.getInt("totalQueued", 0)
    fun totalSent(): Int = prefs.getInt("totalSent", 0)
    fun totalRejected(): Int = prefs.getInt("totalRejected", 0)
    fun incRejected() = prefs.edit().putInt("totalRejected", totalRejected() + 1).apply()

    // ── idempotency: delivered ids ──
    @Synchronized fun isDelivered(id: String): Boolean =
        (prefs.getStringSet("delivered", emptySet()) ?: emptySet()).contains(id)
    @Synchronized fun markDelivered(id: String) {
        // Copies the set because a set returned by SharedPreferences must not be modified in
        // place.
        val s = LinkedHashSet(prefs.getStringSet("delivered", emptySet()) ?: emptySet())
        // The stored set has no order, so "deliveredOrder" keeps the ids oldest first; ids stored
        // before it existed count as the oldest.
        val order = (prefs.getString("deliveredOrder", "") ?: "").lines().filter { it in s }
        s.removeAll(order.toSet()); s.addAll(order)
        s.add(id)
        // Removes the oldest entries until at most 1000 ids remain.
        while (s.size > 1000) s.remove(s.first()) // bounded
        prefs.edit().putStringSet("delivered", s).putString("deliveredOrder", s.joinToString("\n")).apply()
    }

    // ── pending queue (jsonl) ──
    @Synchronized fun queue(): List<JSONObject> {
        if (!queueFile.exists()) return emptyList()
        return queueFile.readLines().mapNotNull {
            // Blank or unparseable lines are skipped so one bad line does not hide the rest of the
            // queue.
            try { if (it.isBlank()) null else JSONObject(it) } catch (e: Exception) { null }
        }
    }
    @Synchronized fun enqueue(sms: JSONObject): Boolean {
        val id = sms.optString("id")
        // Checked before the queue scan, so an id already sent is never queued again, even after
        // removal.
        if (isDelivered(id)) return false
        val q = queue()
        if (q.any { it.optString("id") == id }) return false
        // One JSON object per line; the file is appended to, never rewritten here.
        queueFile.appendText(sms.toString() + "\n")
        prefs.edit().putInt("totalQueued", totalQueued() + 1).apply()
        return true
    }
    @Synchronized fun removeFromQueue(id: String) {
        val q = queue().filterNot { it.optString("id") == id }
        // Rewrites the whole file and drops every entry with this id.
        queueFile.writeText(q.joinToString("") { it.toString() + "\n" })
    }
    fun pendingCount(): Int = queue().size

    // ── event log (newest first, capped) ──
    @Synchronized fun log(msg: String) {
        val ts = SimpleDateFormat("dd/MM HH:mm:ss", Locale.US).format(Date())
        // Keeps the last 99 lines plus the new one, for 100 in total; the file is oldest-first and
        // logText reverses it.
        val lines = (if (logFile.exists()) logFile.readLines() else emptyList()).takeLast(99) + "$ts  $msg"
        logFile.writeText(lines.joinToString("\n") + "\n")
    }
    @Synchronized fun logText(): String =
        if (logFile.exists()) logFile.readLines().asReversed().joinToString("\n") else ""

    fun disconnect() { prefs.edit().remove("email").remove("deviceKey").apply() }
}
