/*
 * Drives the real MainActivity under Robolectric against a local GatewayStub by clicking views and
 * reading their texts. click() settles after each click, so connect replies, drains and the
 * refresh they cause have all finished before the next assertion. The activity is created lazily
 * on the first view access, so a test can prepare Store with connectTo first, and onCreate then
 * sees a connected device.
 */
package com.garrato.smsgateway

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.GatewayStub

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val stub = GatewayStub(listOf("$EMAIL:$KEY"))
    private val store = Store(app)
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * onDone is a static field and would otherwise still point at this test's activity during the
     * next test.
     */
    @After fun stop() { stub.stop(); SyncWorker.onDone = null }

    private fun view(id: Int): View = activity.findViewById(id)!!
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE
    private fun click(id: Int) { view(id).performClick(); settle() }
    /**
     * Lists the title text of each row in a log list, in display order.
     */
    private fun titles(list: Int) = (view(list) as LinearLayout).run { (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvLogTitle)!!.text.toString() } }
    private fun connectWith(base: String, key: String) {
        (view(R.id.etBase) as TextView).text = base
        (view(R.id.etEmail) as TextView).text = EMAIL
        (view(R.id.etDeviceKey) as TextView).text = key
        click(R.id.btnConnect)
    }

    @Test fun startsOnDashboardAndDrawerOpensEachScreen() {
        assertTrue(shown(R.id.screenDashboard))
        assertFalse(shown(R.id.drawer))
        val screens = mapOf(R.id.menuConnection to R.id.screenConnection, R.id.menuLogs to R.id.screenLogs, R.id.menuStats to R.id.screenStats,
            R.id.menuSettings to R.id.screenSettings, R.id.menuAbout to R.id.screenAbout, R.id.menuDashboard to R.id.screenDashboard)
        for ((menu, screen) in screens) {
            click(R.id.btnMenu)
            assertTrue(shown(R.id.drawer))
            click(menu)
            assertFalse(shown(R.id.drawer))
            assertEquals(listOf(screen), screens.values.filter { shown(it) })
            // The title must equal the label of the menu entry just clicked, and exactly one of
            // the six screens may be visible.
            assertEquals(text(menu), text(R.id.tvTitle))
        }
        assertEquals("v1.0", text(R.id.tvDrawerVersion))
        click(R.id.menuExit)
        assertTrue(activity.isFinishing)
    }

    @Test fun connectStoresOnlyWhatTheServerAccepts() {
        connectWith("", KEY)
        assertFalse(store.connected)
        assertTrue(text(R.id.tvConnMsg).startsWith("✗"))
        // The address is typed without its trailing slash; normaliseUrl adds it back, so the saved
        // baseUrl equals stub.url.
        val base = stub.url.trimEnd('/')
        connectWith(base, "wrong-key")
        assertFalse(store.connected)
        // A refused connect leaves the saved address empty, since only the success lambda writes
        // to Store.
        assertEquals("", store.baseUrl)
        assertTrue(text(R.id.tvConnMsg).contains("Authentication Failed"))
        connectWith(base, KEY)
        assertTrue(store.connected)
        assertEquals(stub.url, store.baseUrl)
        assertTrue(shown(R.id.secConnected) && !shown(R.id.secConnect))
        assertTrue(text(R.id.tvConnSub).contains(Logic.maskKey(KEY)))
        // The stub serves plain http, so the success message carries the cleartext warning.
        assertTrue(text(R.id.tvConnMsg).contains("http://"))
        click(R.id.btnDisconnect)
        assertFalse(store.connected)
        assertEquals(stub.url, store.baseUrl)
        assertTrue(shown(R.id.secConnect))
    }

    @Test fun screensShowFiguresAndFilteredLog() {
        connectTo(stub)
        // Both log lists start empty, and each shows its placeholder.
        assertTrue(shown(R.id.tvRecentEmpty) && shown(R.id.tvLogsEmpty))
        receive("16216", "Tk 100 received")
        assertTrue(text(R.id.tvTodaySent).endsWith(" 1"))
        assertTrue(text(R.id.tvQueueInfo).endsWith(" 0"))
        assertTrue(titles(R.id.llRecent).first().startsWith("✓"))
        assertFalse(shown(R.id.tvRecentEmpty))
        val figures = listOf(R.id.sPending, R.id.sSent, R.id.sFailed, R.id.sTotal).map { text(it) }
        // Only the last word of each figure is compared: after one delivered SMS these are pending
        // 0, sent 1, failed 0 and total 1.
        assertEquals(listOf("0", "1", "0", "1"), figures.map { it.substringAfterLast(" ") })
        assertEquals(figures, listOf(R.id.dPending, R.id.dSent, R.id.dFailed, R.id.dTotal).map { text(it) })
        assertEquals(2, titles(R.id.llLogs).size)
        // The ✓ filter and the ● filter each leave exactly one of the two log rows.
        for ((filter, kind) in mapOf(R.id.tvFilterSuccess to "✓", R.id.tvFilterPending to "●")) {
            click(filter)
            assertTrue(titles(R.id.llLogs).single().startsWith(kind))
        }
        click(R.id.tvFilterFailed)
        assertTrue(titles(R.id.llLogs).isEmpty() && shown(R.id.tvLogsEmpty))
    }

    @Test fun forwardingSwitchMakesReceiverDropSms() {
        connectTo(stub)
        // Forwarding starts on, so one click turns it off, and refresh unchecks the second switch.
        click(R.id.swEnabled)
        assertFalse(store.enabled)
        assertFalse((view(R.id.swEnabled2) as CompoundButton).isChecked)
        receive("16216", "Tk 100 received")
        // A received SMS is then neither queued nor sent.
        assertEquals(0, store.totalQueued())
        assertTrue(stub.stored.isEmpty())
    }
}
