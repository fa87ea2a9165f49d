package com.garrato.smsgateway

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import org.json.JSONObject

/** Queues each incoming SMS from a whitelisted sender. */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val store = Store(context)
        // Messages that arrive while disconnected or disabled are dropped, not held for later.
        if (!store.connected || !store.enabled) return

        val msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
        // Stitch multipart messages per sender.
        val bySender = LinkedHashMap<String, StringBuilder>()
        // Starts at the current time, then each part overwrites it, so every sender in one
        // broadcast gets the last part's timestamp.
        var ts = System.currentTimeMillis()
        for (m in msgs) {
            val from = m.originatingAddress ?: continue
            bySender.getOrPut(from) { StringBuilder() }.append(m.messageBody ?: "")
            ts = m.timestampMillis
        }
        // Reads "slot", then "simSlot", then 0; a negative value is clamped, and the result is
        // 1-based.
        val slot = (intent.getIntExtra("slot", intent.getIntExtra("simSlot", 0)).coerceAtLeast(0)) + 1
        val whitelist = store.senders
        var added = false
        for ((from, body) in bySender) {
            // The whitelist is checked after stitching, so a message is matched on its full
            // originating address.
            if (!Logic.isAllowedSender(from, whitelist)) continue
            val full = body.toString()
            val sms = JSONObject()
                .put("id", Logic.smsId(from, full))
                .put("sender", from)
                .put("message", full)
                .put("simSlot", slot.toString())
                .put("timestamp", ts.toString())
            // A false return means the message was already delivered or already queued, so nothing
            // is logged and no sync is started.
            if (store.enqueue(sms)) {
                store.log("● নতুন SMS: $from")
                added = true
            }
        }
        if (added) SyncWorker.kick(context)
    }
}
