/*
 * Checks Store's rules on the Robolectric application's preferences: an id that is already queued
 * or delivered is refused, the log keeps only the newest 100 entries, and an empty or unreadable
 * sender list gives the defaults.
 */
package com.garrato.smsgateway

import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val store = Store(app)

    @Test fun knownIdsAreNotQueuedAgain() {
        assertTrue(store.enqueue(JSONObject().put("id", "a")))
        assertFalse(store.enqueue(JSONObject().put("id", "a")))
        store.markDelivered("b")
        assertFalse(store.enqueue(JSONObject().put("id", "b")))
        assertEquals(1, store.pendingCount())
        assertEquals(1, store.totalQueued())
    }

    @Test fun logKeepsNewest100First() {
        // With 105 entries, m0 to m4 fall off and m104 comes first.
        repeat(105) { store.log("m$it") }
        val lines = store.logText().lines()
        assertEquals(100, lines.size)
        assertTrue(lines.first().endsWith("  m104"))
        assertTrue(lines.last().endsWith("  m5"))
    }

    @Test fun emptyOrBrokenWhitelistFallsBack() {
        store.senders = emptyList()
        assertEquals(Logic.DEFAULT_SENDERS, store.senders)
        // An unclosed JSON array written straight into the preferences must read back as the
        // defaults, not throw.
        app.getSharedPreferences("cfg", 0).edit().putString("senders", "[\"bkash\"").commit()
        assertEquals(Logic.DEFAULT_SENDERS, store.senders)
    }
}
