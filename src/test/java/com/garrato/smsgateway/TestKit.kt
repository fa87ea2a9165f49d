/*
 * Helpers shared by the Robolectric tests: the application, settle() to wait for background work,
 * a PDU builder, receive() to inject an SMS, and credentials that match the stub's one account.
 */
package com.garrato.smsgateway

import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.GatewayStub

val app get() = RuntimeEnvironment.getApplication()

/** Runs the main looper and waits for every queued SyncWorker task. */
fun settle() {
    shadowOf(Looper.getMainLooper()).idle()
    // The executor has one thread, so this empty task finishes only after every task queued before
    // it; the second idle then runs the main-thread posts those tasks made.
    SyncWorker.exec.submit {}.get()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A 3GPP SMS-DELIVER PDU (no SMSC, numeric sender, UCS-2 body). */
fun pdu(from: String, body: String): ByteArray {
    // Swaps each pair of digits, padding an odd count with F, so "16216" becomes 61 12 F6.
    val digits = (if (from.length % 2 == 1) from + "F" else from).chunked(2).joinToString("") { it.reversed() }
    val text = body.toByteArray(Charsets.UTF_16BE)
    val head = "0004%02X81%s000862216111000000%02X".format(from.length, digits, text.size)
    return head.chunked(2).map { it.toInt(16).toByte() }.toByteArray() + text
}

fun receive(from: String, body: String) {
    app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        .putExtra("pdus", arrayOf<Any>(pdu(from, body))).putExtra("format", "3gpp"))
    settle()
}

/**
 * Writes the credentials straight into Store and skips the api/connect check.
 */
fun connectTo(stub: GatewayStub) = Store(app).run { baseUrl = stub.url; userEmail = EMAIL; deviceKey = KEY }

const val EMAIL = "shop@example.com"
const val KEY = "key-2468"
