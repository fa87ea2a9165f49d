/*
 * Runs the path from receiving an SMS to delivering it, end to end under Robolectric against a
 * local GatewayStub. receive() broadcasts a real SMS PDU, settle() waits for the drain, and the
 * assertions read Store and the stub's stored SMS. Each test gets a fresh stub on a free port and
 * a Store already pointed at it.
 */
package com.garrato.smsgateway

import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.GatewayStub

@RunWith(RobolectricTestRunner::class)
class GatewayTest {
    private val stub = GatewayStub(listOf("$EMAIL:$KEY"))
    private val store = Store(app)

    @Before fun connect() = connectTo(stub)
    @After fun stop() = stub.stop()

    private fun newestLog() = store.logText().lines().first().substringAfter("  ")

    @Test fun receiveQueuesWhitelistedSenderOnly() {
        // With the stub down, delivery fails and the SMS stays queued where it can be inspected;
        // "12345" is not on the default whitelist.
        stub.stop()
        receive("16216", "Tk 500 received")
        receive("12345", "spam")
        val sms = store.queue().single()
        assertEquals("16216", sms["sender"])
        assertEquals("Tk 500 received", sms["message"])
        assertEquals(Logic.smsId("16216", "Tk 500 received"), sms["id"])
        assertEquals("1", sms["simSlot"])
        store.enabled = false
        receive("16216", "while off")
        store.enabled = true
        store.disconnect()
        receive("16216", "while disconnected")
        assertEquals(1, store.pendingCount())
    }

    @Test fun deliversQueuedSms() {
        receive("16216", "Tk 100 received")
        receive("16259", "Tk 200 received")
        assertEquals(0, store.pendingCount())
        assertEquals(listOf("Tk 100 received", "Tk 200 received"), stub.stored.values.map { it["message"] })
        assertTrue(stub.stored.keys.all { store.isDelivered(it) })
        assertEquals(2, store.sentTodayCount())
        assertTrue(newestLog().startsWith("✓"))
    }

    @Test fun refusalsKeepOrDropTheQueue() {
        // The stub refuses a blank message as invalid, so the SMS is dropped and counted as
        // rejected.
        receive("16216", "")
        assertEquals(0, store.pendingCount())
        assertEquals(1, store.totalRejected())
        assertTrue(newestLog().startsWith("✗"))
        store.deviceKey = "wrong-key"
        receive("16216", "Tk 300 received")
        assertEquals(1, store.pendingCount())
        assertTrue(newestLog().startsWith("✗"))
        store.deviceKey = KEY
        stub.stop()
        // Against a stopped stub, even the restored key gives a retry: the SMS stays queued and is
        // logged with ●.
        SyncWorker.kick(app)
        settle()
        assertEquals(1, store.pendingCount())
        assertTrue(newestLog().startsWith("●"))
        assertTrue(stub.stored.isEmpty())
    }
}
