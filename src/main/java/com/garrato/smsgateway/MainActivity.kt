/*
 * Runs the whole UI from one activity. Clicks and switches write to Store or start network work,
 * and refresh() then redraws every screen from Store. Switching screens only changes visibility,
 * so all six screens stay built and each refresh fills them all. Network calls run on SyncWorker's
 * single executor: ask() checks api/connect there and answers on the UI thread, and a finished
 * drain calls back through SyncWorker.onDone while the activity is resumed. A log line is a time,
 * two spaces, then a message that starts with ✓, ● or ✗, and that mark sets both its colour and
 * its filter.
 */
package com.garrato.smsgateway

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's start: app bar, drawer and six screens, one shown at a time. */
class MainActivity : Activity() {
    private lateinit var store: Store
    /**
     * Index i in menus and index i in screens pair a drawer entry with its screen, so both arrays
     * must keep one order; index 2 is the log screen that tvSeeAll opens.
     */
    private val menus = intArrayOf(R.id.menuDashboard, R.id.menuConnection, R.id.menuLogs, R.id.menuStats, R.id.menuSettings, R.id.menuAbout)
    private val screens = intArrayOf(R.id.screenDashboard, R.id.screenConnection, R.id.screenLogs, R.id.screenStats, R.id.screenSettings, R.id.screenAbout)
    /**
     * Each chip maps to the mark a log message must start with; the empty string matches every
     * line.
     */
    private val filters = mapOf(R.id.tvFilterAll to "", R.id.tvFilterSuccess to "✓", R.id.tvFilterPending to "●", R.id.tvFilterFailed to "✗")
    private var filter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        store = Store(this)
        menus.forEachIndexed { i, id -> on(id) { show(i) } }
        on(R.id.tvSeeAll) { show(2) }
        on(R.id.btnMenu) { view(R.id.drawer).visibility = View.VISIBLE }
        on(R.id.btnDrawerClose) { view(R.id.drawer).visibility = View.GONE }
        on(R.id.menuExit) { finish() }
        on(R.id.btnConnect) { connect() }
        // Checks the saved credentials again; its success lambda only returns a message, so Store
        // does not change.
        on(R.id.btnTest) { ask(store.baseUrl, store.userEmail, store.deviceKey, store.deviceName) { "✓ সংযোগ ঠিক আছে" } }
        on(R.id.btnDisconnect) { store.disconnect(); msg(""); refresh() }
        for (id in intArrayOf(R.id.btnRetry, R.id.btnRetry2)) on(id) { SyncWorker.kick(this) }
        on(R.id.btnPerm) { requestPermissions(arrayOf(Manifest.permission.RECEIVE_SMS), 1) }
        on(R.id.btnBattery) { startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))) }
        filters.forEach { (id, kind) -> on(id) { filter = kind; refresh() } }
        // Both switches write one flag, and refresh() then sets both; the other switch's listener
        // fires once more with the same value, after which nothing changes, so the calls stop.
        for (id in intArrayOf(R.id.swEnabled, R.id.swEnabled2))
            (view(id) as CompoundButton).setOnCheckedChangeListener { _, on -> store.enabled = on; refresh() }
        tv(R.id.etBase).text = store.baseUrl
        text(R.id.tvDrawerVersion, "v" + version())
        show(0)
        if (store.connected) SyncWorker.kick(this)
    }

    override fun onResume() {
        super.onResume()
        // SyncWorker reads onDone on the main thread when a drain ends, so a drain redraws this
        // activity only while it is resumed; onPause clears the callback.
        SyncWorker.onDone = Runnable { refresh() }
        refresh()
    }

    override fun onPause() {
        SyncWorker.onDone = null
        super.onPause()
    }

    private fun view(id: Int): View = findViewById(id)!!
    private fun tv(id: Int) = view(id) as TextView
    private fun on(id: Int, f: () -> Unit) = view(id).setOnClickListener { f() }
    private fun msg(s: String) = text(R.id.tvConnMsg, s, kind(s))
    private fun version() = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    private fun text(id: Int, s: Any, color: Int = R.color.text_primary) = tv(id).run { text = s.toString(); setTextColor(getColor(color)) }
    /**
     * The first character picks the colour: "● 3 ..." gives status_pending, and an empty or
     * unmarked string gives the primary text colour.
     */
    private fun kind(s: String) = when (s.firstOrNull()) {
        '✓' -> R.color.status_success; '●' -> R.color.status_pending; '✗' -> R.color.status_failed; else -> R.color.text_primary
    }

    /**
     * Shows screen i and hides the other five, copies that menu entry's label into the title,
     * closes the drawer, then redraws.
     */
    private fun show(i: Int) {
        screens.forEachIndexed { j, id -> view(id).visibility = if (i == j) View.VISIBLE else View.GONE }
        tv(R.id.tvTitle).text = tv(menus[i]).text
        view(R.id.drawer).visibility = View.GONE
        refresh()
    }

    private fun connect() {
        val (base, email, key) = intArrayOf(R.id.etBase, R.id.etEmail, R.id.etDeviceKey).map { tv(it).text.toString().trim() }
        if (base.isEmpty() || email.isEmpty() || key.isEmpty()) return msg("✗ সব ঘর পূরণ করুন")
        val url = Logic.normaliseUrl(base)
        // The typed values are saved only in this success lambda, so a refused or unreachable
        // server leaves Store untouched; Build.MODEL is sent and kept as the device name.
        ask(url, email, key, Build.MODEL) {
            store.baseUrl = url; store.userEmail = email; store.deviceKey = key; store.deviceName = Build.MODEL
            SyncWorker.kick(this)
            if (Logic.isCleartext(url)) "✓ সংযুক্ত। সতর্কতা: http:// এ কী এনক্রিপ্ট হয় না" else "✓ সংযুক্ত"
        }
    }

    /** Asks the server's api/connect off the main thread; [ok] runs when it is DELIVERED and gives the message. */
    private fun ask(url: String, email: String, key: String, name: String, ok: () -> String) {
        view(R.id.pbConn).visibility = View.VISIBLE
        // The executor has one thread, so this check waits behind any drain already running.
        SyncWorker.exec.execute {
            val reply = SyncWorker.post(url + "api/connect", SyncWorker.credentials(store, email, key, name))
            runOnUiThread {
                view(R.id.pbConn).visibility = View.GONE
                // A null reply means there was no connection; any other reply that is not
                // DELIVERED shows as ✗ plus an excerpt of the server's text.
                msg(when {
                    reply == null -> "✗ সার্ভারে পৌঁছানো যায়নি"
                    Logic.classify(reply) == Logic.Result.DELIVERED -> ok()
                    else -> "✗ " + Logic.snippet(reply)
                })
                refresh()
            }
        }
    }

    private fun refresh() {
        val s = store
        val on = s.enabled
        val state = if (s.connected) "✓ সংযুক্ত" else "✗ সংযুক্ত নয়"
        val forward = if (on) "ফরওয়ার্ডিং চালু" else "ফরওয়ার্ডিং বন্ধ"
        val pending = s.pendingCount()
        val server = s.baseUrl.ifEmpty { "—" }
        text(R.id.tvDashStatusTitle, state, kind(state))
        text(R.id.tvConnTitle, state, kind(state))
        text(R.id.tvDashStatusSub, forward)
        text(R.id.tvForwardSub, forward)
        (view(R.id.swEnabled) as CompoundButton).isChecked = on
        (view(R.id.swEnabled2) as CompoundButton).isChecked = on
        text(R.id.tvDashServer, "সার্ভার: $server")
        text(R.id.tvDashDevice, "ডিভাইস: ${s.deviceName} (${s.deviceId})")
        val cm = getSystemService(ConnectivityManager::class.java)!!
        // Only the active network counts. Null capabilities mean there is no network, and Wi-Fi is
        // tested first, so a network with both transports shows Wi-Fi.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        text(R.id.tvDashNet, "নেটওয়ার্ক: " + when {
            caps == null -> "নেই"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "মোবাইল"
            else -> "অন্যান্য"
        })
        // A lastSync of 0 means no reply has ever arrived; Locale.US keeps the digits ASCII.
        text(R.id.tvDashLastSync, "শেষ সিঙ্ক: " + if (s.lastSync == 0L) "কখনো না" else SimpleDateFormat("dd/MM HH:mm:ss", Locale.US).format(Date(s.lastSync)))
        val badge = if (pending == 0) "✓ সব পাঠানো" else "● $pending টি অপেক্ষমাণ"
        text(R.id.tvDashSyncBadge, badge, kind(badge))
        text(R.id.tvTodaySent, "আজ পাঠানো: ${s.sentTodayCount()}")
        text(R.id.tvQueueInfo, "সারিতে: $pending")
        view(R.id.secConnect).visibility = if (s.connected) View.GONE else View.VISIBLE
        view(R.id.secConnected).visibility = if (s.connected) View.VISIBLE else View.GONE
        text(R.id.tvConnSub, if (s.connected) s.userEmail + " · " + Logic.maskKey(s.deviceKey) else "সার্ভারের তথ্য দিন")
        // One list feeds both the s- and d- ids in the same order, so the two sets always show the
        // same texts.
        val figures = listOf("অপেক্ষমাণ: $pending", "পাঠানো: ${s.totalSent()}", "ব্যর্থ: ${s.totalRejected()}", "মোট: ${s.totalQueued()}")
        intArrayOf(R.id.sPending, R.id.sSent, R.id.sFailed, R.id.sTotal).forEachIndexed { i, id -> text(id, figures[i]) }
        intArrayOf(R.id.dPending, R.id.dSent, R.id.dFailed, R.id.dTotal).forEachIndexed { i, id -> text(id, figures[i]) }
        filters.forEach { (id, kind) ->
            tv(id).setBackgroundColor(getColor(if (kind == filter) R.color.navy else R.color.bg))
            tv(id).setTextColor(getColor(if (kind == filter) R.color.white else R.color.navy))
        }
        // The log holds the newest entry first, so take(5) gives the five newest.
        val log = s.logText().lines().filter { it.isNotBlank() }
        rows(R.id.llRecent, R.id.tvRecentEmpty, log.take(5))
        // The filter tests the message after the first two spaces, so "T  ✗ x" passes only the ✗
        // filter and the all filter.
        rows(R.id.llLogs, R.id.tvLogsEmpty, log.filter { it.substringAfter("  ").startsWith(filter) })
        val granted = checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
        text(R.id.tvPermSms, if (granted) "✓ SMS অনুমতি আছে" else "✗ SMS অনুমতি নেই", kind(if (granted) "✓" else "✗"))
        val battery = getSystemService(PowerManager::class.java)!!.isIgnoringBatteryOptimizations(packageName)
        text(R.id.tvPermBattery, if (battery) "✓ ব্যাটারি সীমা নেই" else "● ব্যাটারি সীমা চালু", kind(if (battery) "✓" else "●"))
        text(R.id.tvDevModel, "মডেল: ${Build.MANUFACTURER} ${Build.MODEL}")
        text(R.id.tvDevAndroid, "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        text(R.id.tvDevApp, "অ্যাপ: v" + version())
        text(R.id.tvAboutServer, "সার্ভার: $server")
        text(R.id.tvAboutVersion, "সংস্করণ: " + version())
        text(R.id.tvAboutPackage, "প্যাকেজ: $packageName")
    }

    /** Fills [list] with item_log rows, one a log line: time, then the text before and after the first ": ". */
    private fun rows(list: Int, empty: Int, lines: List<String>) {
        val ll = view(list) as LinearLayout
        // Clearing the list first keeps repeated refreshes from stacking duplicate rows.
        ll.removeAllViews()
        for (line in lines) {
            val row = layoutInflater.inflate(R.layout.item_log, ll, false)
            val m = line.substringAfter("  ")
            row.findViewById<TextView>(R.id.tvLogTime)!!.text = line.substringBefore("  ")
            row.findViewById<TextView>(R.id.tvLogTitle)!!.run { text = m.substringBefore(": "); setTextColor(getColor(kind(m))) }
            // Without ": " the title gets the whole message and the detail is empty; "T  ✓ a:
            // 16216" gives time "T", title "✓ a" and detail "16216".
            row.findViewById<TextView>(R.id.tvLogDetail)!!.text = m.substringAfter(": ", "")
            ll.addView(row)
        }
        view(empty).visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
    }
}
