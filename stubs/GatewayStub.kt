// Stand-in for the user's gateway server (api/connect, api/sms), for tests and local runs; not the real server.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress

/** Accounts are "email:key"; the first device to use a key binds it; stored SMS are kept by id. */
class GatewayStub(accounts: List<String>, port: Int = 0) {
    private val keys = accounts.associate { it.substringBefore(':') to it.substringAfter(':') }
    private val bound = HashMap<String, String>()
    val stored = LinkedHashMap<String, JSONObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/") { ex ->
            val reply = synchronized(this) { answer(ex.requestURI.path, JSONObject(ex.requestBody.reader().readText())) }.toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    private fun answer(path: String, j: JSONObject): String {
        val key = j.optString("key")
        if (key.isEmpty() || keys[j.optString("email")] != key) return "Authentication Failed"
        if (bound.getOrPut(key) { j.optString("device") } != j.optString("device")) return "Key is in use on a different device"
        if (path == "/api/connect") return """{"status":1}"""
        if (path != "/api/sms" || listOf("id", "sender", "message", "simSlot", "timestamp").any { j.optString(it).isBlank() })
            return "Invalid or unknown request"
        if (j.optString("id") in stored) return "Duplicate SMS"
        stored[j.optString("id")] = j
        println("SMS ${j.optString("id")} ${j.optString("sender")}: ${j.optString("message")}")
        return """{"status":1}"""
    }

    fun stop() = server.stop(0)
}
