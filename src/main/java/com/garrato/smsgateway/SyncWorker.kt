/*
 * Sends the queued SMS to the gateway. kick() queues a drain and then posts onDone to the main
 * thread. drain() posts each queued SMS in order and lets Logic.classify decide whether the SMS is
 * dropped, kept, or ends the drain.
 */
package com.garrato.smsgateway

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Drains the queue to the gateway on one background thread, so drains never overlap. */
object SyncWorker {
    /**
     * MainActivity's connect checks also run here, so a check and a drain never run at the same
     * time.
     */
    val exec: ExecutorService = Executors.newSingleThreadExecutor()
    /** Runs on the main thread when a drain ends. */
    @Volatile var onDone: Runnable? = null

    fun kick(context: Context) {
        val store = Store(context)
        exec.execute {
            drain(store)
            Handler(Looper.getMainLooper()).post { onDone?.run() }
        }
    }

    fun credentials(s: Store, email: String = s.userEmail, key: String = s.deviceKey, name: String = s.deviceName): JSONObject =
        JSONObject().put("email", email).put("key", key).put("device", s.deviceId).put("name", name)

    /** POSTs [body] as JSON; the reply's body, or null when the server can't be reached. */
    fun post(url: String, body: JSONObject): String? = try {
        (URL(url).openConnection() as HttpURLConnection).run {
            connectTimeout = 15000; readTimeout = 30000; requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json")
            // Any status of 400 or more reads the error stream, and a missing one gives "", so
            // HTTP errors still return text; only a thrown exception, such as a refused connection
            // or a timeout, gives null.
            outputStream.use { it.write(body.toString().toByteArray()) }
            ((if (responseCode < 400) inputStream else errorStream) ?: return@run "").bufferedReader().use { it.readText() }
        }
    } catch (e: Exception) { null }

    private fun drain(s: Store) {
        if (!s.connected) return
        for (sms in s.queue()) {
            val id = sms.optString("id")
            val from = sms.optString("sender")
            val body = credentials(s)
            // The credentials go in first and every SMS field is copied over them, so the body
            // carries both.
            for (k in sms.keys()) body.put(k, sms.get(k))
            val reply = post(s.baseUrl + "api/sms", body)
            if (reply != null) s.lastSync = System.currentTimeMillis()
            // An unreachable server counts as RETRY, which is why reply!! is never null under
            // AUTH_FAILED.
            when (reply?.let { Logic.classify(it) } ?: Logic.Result.RETRY) {
                Logic.Result.DELIVERED -> { s.markDelivered(id); s.removeFromQueue(id); s.incSentToday(); s.log("✓ পাঠানো হয়েছে: $from") }
                // A duplicate is treated as delivered but does not count toward today's total.
                Logic.Result.DUPLICATE -> { s.markDelivered(id); s.removeFromQueue(id); s.log("✓ আগেই পাঠানো: $from") }
                Logic.Result.INVALID -> { s.removeFromQueue(id); s.incRejected(); s.log("✗ সার্ভার বাতিল করেছে: $from") }
                // Both stopping results leave this SMS and every later one queued for the next
                // kick.
                Logic.Result.AUTH_FAILED -> { s.log("✗ অনুমোদন ব্যর্থ: " + Logic.snippet(reply!!)); return }
                Logic.Result.RETRY -> { s.log("● পরে আবার চেষ্টা: " + (reply?.let { Logic.snippet(it) } ?: "সার্ভারে পৌঁছানো যায়নি")); return }
            }
        }
    }
}
