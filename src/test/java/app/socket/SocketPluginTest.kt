/*
 * Runs the socket plugin end to end. Dart calls on component_websocket_channel go through a
 * Robolectric-bound T3SocketService to a real WebSocket server on loopback. The tests drive
 * prepare, login, sendMessage, getOfflineMessage and close. They compare what the plugin sends
 * back to Dart (connectStateChanged states, didLoginSucceed, onReceivedMessage) with the frames
 * the server received. Network work runs off the test thread, so await idles the main looper and
 * sleeps until a condition holds or ten seconds pass. setUp registers the service binding before
 * it installs the engine, and starts the server last.
 */
package app.socket

import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import com.melberen.common.initApplication
import com.t3.socket.T3SocketClient
import com.t3.socket.server.T3SocketService
import io.flutter.embedding.engine.FlutterEngine
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class SocketPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    private val server = Server()

    /** The socket server on loopback: keeps every frame and each connection's token, acks LOGIN. */
    class Server : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
        // Server threads fill these lists while the test thread reads them, so they are
        // copy-on-write.
        val frames = CopyOnWriteArrayList<JSONObject>()
        val tokens = CopyOnWriteArrayList<String>()

        // Holds the latest connection; it is set on a server thread, and a reconnect replaces it.
        @Volatile
        var conn: WebSocket? = null
        private val started = CountDownLatch(1)

        // Releases startNow, which waits up to five seconds so the port is bound before any login.
        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            this.conn = conn
            tokens.add(handshake.getFieldValue("token"))
        }

        override fun onMessage(conn: WebSocket, message: String) {
            val frame = JSONObject(message)
            frames.add(frame)
            // Only LOGIN gets an answer, a LOGIN_ACK echoing its messageId; the tests then wait
            // for didLoginSucceed.
            if (frame.getString("messageType") == "LOGIN") conn.send(frame("LOGIN_ACK", frame.getString("messageId"), "ok"))
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

        override fun onError(conn: WebSocket?, ex: Exception) {}

        fun got(type: String) = frames.filter { it.getString("messageType") == type }

        fun startNow() {
            isReuseAddr = true
            start()
            started.await(5, TimeUnit.SECONDS)
        }
    }

    @Before
    fun startApp() {
        // As the program does: the common library first, the Flutter UI in front, then Fusion's
        // engine, whose registrant adds the plugin. Robolectric binds the service the test created.
        initApplication(app)
        Robolectric.buildActivity(Activity::class.java).setup()
        val service = Robolectric.setupService(T3SocketService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, T3SocketService::class.java), service.onBind(null))
        engine = installFusion(app)
        server.startNow()
    }

    @After
    fun stop() {
        // The socket is closed through Dart, the main-looper work this queues is run, the client
        // exits, and the server stops within one second.
        call("close")
        shadowOf(Looper.getMainLooper()).idle()
        T3SocketClient.exit2()
        server.stop(1000)
    }

    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart(CHANNEL, method, args)

    /**
     * Lists the plugin's messages to Dart on the channel with this method, in the order they were
     * sent.
     */
    private fun toDart(method: String) = engine.dartExecutor.sentTo(CHANNEL).filter { it.method == method }

    private fun states() = toDart("connectStateChanged").map { (it.arguments as Map<*, *>)["state"] }

    private fun await(what: String, done: () -> Boolean) {
        // Ten-second deadline; the assertion inside the loop fails the test with the awaited
        // item's name once it passes.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The default URL is http with the server's port; the ws scheme is refused, as the last test
     * shows.
     */
    private fun login(url: String = "http://127.0.0.1:${server.port}") {
        assertEquals(true, call("prepare", mapOf("type" to 0, "url" to url)).result)
        assertEquals(true, call("login", mapOf("userId" to "u1", "token" to "t1", "deviceId" to "d1")).result)
    }

    @Test
    fun dartDrivesTheSocket() {
        login()
        await("login ack") { toDart("didLoginSucceed").isNotEmpty() }
        assertEquals(listOf("PREPARED", "CONNECTING", "CONNECTED"), states())
        val login = server.got("LOGIN").single()
        assertEquals("u1", login.getString("clientId"))
        // The top-level deviceId is always DRIVER; the deviceId given from Dart goes inside the
        // JSON data field.
        assertEquals("DRIVER", login.getString("deviceId"))
        assertEquals("d1", JSONObject(login.getString("data")).getString("deviceId"))
        // The login token arrives as the handshake's "token" header.
        assertEquals(listOf("t1"), server.tokens)
        assertEquals(true, call("connectState").result)

        assertEquals(true, call("sendMessage", mapOf("messageType" to "chat", "message" to "hello")).result)
        await("chat") { server.got("chat").isNotEmpty() }
        assertEquals("hello", server.got("chat")[0].getString("data"))

        server.conn!!.send(frame("PUSH", "p1", "order 42"))
        await("push") { toDart("onReceivedMessage").isNotEmpty() }
        // Dart receives the messageType in lower case, so PUSH becomes push.
        assertEquals(mapOf("messageId" to "p1", "data" to "order 42", "messageType" to "push"), toDart("onReceivedMessage")[0].arguments)
        // The client answers the push with an ACK frame that carries the push's messageId.
        await("ack") { server.got("ACK").isNotEmpty() }
        assertEquals("p1", server.got("ACK")[0].getString("messageId"))
        // Versioned pushes of one service: the first and each newer one are delivered, a stale one is dropped.
        listOf("2", "1", "3").forEach { server.conn!!.send(JSONObject(frame("PUSH", "v$it", "route $it")).put("serviceUniqueKey", "o9").put("version", it).toString()) }
        await("versioned pushes") { toDart("onReceivedMessage").size == 3 }
        // Versions 2, 1, 3 are sent. Version 2 is delivered first, 1 is dropped as older than 2,
        // and 3 is delivered as newer.
        assertEquals(listOf("order 42", "route 2", "route 3"), toDart("onReceivedMessage").map { (it.arguments as Map<*, *>)["data"] })

        assertEquals(true, call("getOfflineMessage").result)
        await("offline request") { server.got("OFFLINE_MSG").isNotEmpty() }
        // The offline-message request asks for a size of 5 in its data.
        assertEquals(5, JSONObject(server.got("OFFLINE_MSG")[0].getString("data")).getInt("size"))

        assertEquals(true, call("close").result)
        await("disconnect") { states().last() == "DISCONNECT" }
        assertEquals(false, call("connectState").result)
    }

    @Test
    fun droppedConnectionReconnectsAndKickOutStaysOut() {
        login()
        await("login ack") { toDart("didLoginSucceed").size == 1 }
        // Closing from the server side counts as a dropped connection.
        server.conn!!.close()
        await("login again") { toDart("didLoginSucceed").size == 2 }
        // drop(3) skips the first login's PREPARED, CONNECTING and CONNECTED.
        assertEquals(listOf("DISCONNECT", "RECONNECTING", "CONNECTING", "CONNECTED"), states().drop(3))
        // The reconnect logged in again with a second LOGIN frame.
        assertEquals(2, server.got("LOGIN").size)

        server.conn!!.send(frame("KICK_OUT", "k1", "logged in elsewhere"))
        await("kick-out") { toDart("onReceivedMessage").isNotEmpty() }
        // Dart receives the kick-out with messageType kickout.
        assertEquals("kickout", (toDart("onReceivedMessage")[0].arguments as Map<*, *>)["messageType"])
        await("disconnect") { states().last() == "DISCONNECT" }
        assertEquals(false, call("connectState").result)
        // No reconnect follows a kick-out (a drop reconnects within a second or two).
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, server.got("LOGIN").size)
    }

    @Test
    fun badCallsAndUnreachableServer() {
        // A non-map argument is answered with false, not left without a reply.
        assertEquals(false, call("prepare", "http://127.0.0.1:${server.port}").result)
        // Only http and https URLs parse.
        assertEquals(false, call("prepare", mapOf("type" to 0, "url" to "ws://127.0.0.1:${server.port}")).result)
        assertEquals(false, call("login", mapOf("userId" to "u1")).result)
        assertEquals(false, call("sendMessage", mapOf("messageType" to "chat")).result)
        // Unknown methods are answered as not implemented.
        assertTrue(call("subscribe").notImplemented)

        // Binding a socket and closing it at once gives a port where nothing listens, so
        // connecting ends in CONNECT_ERROR.
        val closedPort = ServerSocket(0).use { it.localPort }
        login("http://127.0.0.1:$closedPort")
        await("connect error") { "CONNECT_ERROR" in states() }
        assertEquals(false, call("connectState").result)
    }

    companion object {
        const val CHANNEL = "component_websocket_channel"

        /**
         * Builds a server frame; clientId is always u1.
         */
        fun frame(type: String, id: String, data: String): String =
            JSONObject().put("messageType", type).put("messageId", id).put("clientId", "u1").put("data", data).toString()
    }
}
