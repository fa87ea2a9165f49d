/*
 * Pins Logic's pure helpers without Android: reply classification, the sender whitelist, URL
 * normalising, display text and SMS ids.
 */
package com.garrato.smsgateway

import com.garrato.smsgateway.Logic.Result.*
import org.junit.Assert.*
import org.junit.Test

class LogicTest {
    @Test fun classifyChecksInOrder() {
        // Auth and device-binding texts win even over a status of 1, and a duplicate beats
        // success; status "1" with spaces and quotes still counts as delivered, while status 0 or
        // an HTML error page means retry.
        assertEquals(AUTH_FAILED, Logic.classify("""{"status":1} Authentication Failed"""))
        assertEquals(AUTH_FAILED, Logic.classify("Key is in use on a different device"))
        assertEquals(DUPLICATE, Logic.classify("""{"status":1,"msg":"Duplicate"}"""))
        assertEquals(INVALID, Logic.classify("Invalid or unknown SMS"))
        assertEquals(DELIVERED, Logic.classify("""{"status" : "1"}"""))
        assertEquals(RETRY, Logic.classify("""{"status":0}"""))
        assertEquals(RETRY, Logic.classify("<html>502</html>"))
    }

    @Test fun whitelistIsStrict() {
        // Surrounding spaces and letter case are ignored, but the sender must match a whole entry.
        assertTrue(Logic.isAllowedSender(" bKash ", Logic.DEFAULT_SENDERS))
        assertFalse(Logic.isAllowedSender("bkash-offer", Logic.DEFAULT_SENDERS))
        assertFalse(Logic.isAllowedSender(null, Logic.DEFAULT_SENDERS))
    }

    @Test fun normaliseUrl() {
        assertEquals("https://gw.example.com/", Logic.normaliseUrl(" gw.example.com "))
        // Trailing slashes collapse to one, and a given scheme keeps its case.
        assertEquals("HTTP://gw/", Logic.normaliseUrl("HTTP://gw///"))
    }

    @Test fun displayHelpers() {
        assertEquals("a b", Logic.snippet(" a \n\t b "))
        assertEquals("abc…", Logic.snippet("abcdef", 3))
        assertEquals("key***468", Logic.maskKey(KEY))
        assertEquals("******", Logic.maskKey("abcdef"))
    }

    @Test fun smsIdNormalisesSenderAndBody() {
        assertEquals(Logic.smsId("bkash", "Tk 50"), Logic.smsId(" BKash ", " Tk 50\n"))
        assertNotEquals(Logic.smsId("bkash", "Tk 50"), Logic.smsId("bkash", "Tk 500"))
    }
}
