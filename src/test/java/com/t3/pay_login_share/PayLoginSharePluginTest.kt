/*
 * Drives the pay_login_share plugin as Dart would, through installFusion's engine and
 * invokeFromDart, with none of the payment or share apps installed. Before each test, start
 * configures the plugin with app ids. page() opens the Flutter page that a payment starts from,
 * since a payment made before it fails. Replies that depend on another app stay pending until the
 * test plays that app's return: the CMB return page, the union page result or WeChat's entry page.
 * A code of 0 marks success in these replies.
 */
package com.t3.pay_login_share

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import cmbapi.CMBApi
import com.gtbluesky.fusion.b_2
import com.gtbluesky.fusion.container.FusionFragmentActivity
import com.t3.pay.WXEntryActivity
import com.t3.pay.cmb.NetComPayActivity
import com.t3.pay.web.WebPayActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.unionpay.uppay.PayActivity
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.installFusion

@RunWith(RobolectricTestRunner::class)
class PayLoginSharePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(app)
        // As Application.onCreate does.
        ComponentPayLoginSharePlugin.configure("ali-app", "cmb-app", "wx-app")
    }

    /**
     * Returns the reply to one method call. Its replied, result and notImplemented fields are what
     * every test reads.
     */
    private fun call(method: String, args: Any? = null) =
        engine.dartExecutor.invokeFromDart("pay_login_share", method, args)

    /** The Flutter page the payment starts from. */
    private fun page(): Activity = Robolectric.buildActivity(FusionFragmentActivity::class.java,
        Intent().putExtra(com.gtbluesky.fusion.container.b_2.ROUTE_NAME, "/pay")).setup().get()

    /**
     * The parameters default to a small JSON order, so pay(type) alone sends a well-formed
     * request.
     */
    private fun pay(type: Int, parameters: String = "{\"orderNo\":\"1\"}") =
        call("pay#payRequest", mapOf("payType" to type, "parameters" to parameters))

    /**
     * Replies that carry a code are maps. Any other reply shape makes this cast throw.
     */
    private fun code(reply: Any?) = (reply as Map<*, *>)["code"]

    @Test
    fun versionAndWechatWithoutTheApp() {
        assertEquals("Android 15", call("getPlatformVersion").result)
        assertEquals(0, code(call("configWechat", mapOf("wxShareAppKey" to "wx1", "aliAppId" to "a1", "cmbAppId" to "c1")).result))
        // A missing id is answered with a failure.
        assertEquals(10001, code(call("configWechat", mapOf("wxShareAppKey" to "wx1")).result))
        assertEquals(false, call("wechat#openWechat").result)
        // The login code only comes back from WeChat, which is not there.
        assertFalse(call("wechat#auth").replied)
        assertEquals(false, call("wechat#enterpriseCustom", mapOf("corpid" to "", "url" to "u")).result)
        assertTrue(call("wechat#other").notImplemented)
    }

    @Test
    fun payTypesAreSupportedAsTheirAppsAre() {
        // Types 1 to 5 give the five listed answers, with only 4 and 5 supported here. Type 9,
        // outside that range, gets code 10001.
        assertEquals(listOf(false, false, false, true, true), (1..5).map { call("pay#isSupport", it).result })
        assertEquals(10001, code(call("pay#isSupport", 9).result))
    }

    @Test
    fun paymentsWithoutAPageOrParametersFail() {
        // These first three requests fail before page() is called: a bare string instead of a map,
        // empty parameters, and the default order. The next two fail after the page exists:
        // unknown type 7 and a WeChat order.
        assertEquals(10001, code(call("pay#payRequest", "x").result))
        assertEquals(10001, code(pay(2, "").result))
        assertEquals(10001, code(pay(2).result))
        page()
        assertEquals(10001, code(pay(7).result))
        // WeChat is not installed: it fails at once.
        assertEquals(10001, code(pay(2, "{\"appid\":\"wx1\",\"prepayId\":\"p\"}").result))
    }

    /**
     * The loop below waits on a background thread, so the timeout bounds a reply that never
     * arrives.
     */
    @Test(timeout = 60_000)
    fun alipayAnswersWithTheSdksOwnResult() {
        page()
        val reply = pay(1, "app_id=1&biz_content=x&sign=y")
        // The SDK pays on a background thread, then answers on the main one.
        while (!reply.replied) {
            Thread.sleep(50)
            // Idling the main looper on each pass lets the answer posted there be delivered.
            ShadowLooper.idleMainLooper()
        }
        // Without the Alipay app or its server, the SDK answers that nothing was paid.
        assertEquals(10001, code(reply.result))
    }

    @Test
    fun cmbAppPaymentAnswersThroughItsReturnPage() {
        // With a package named cmb.pb installed, the payment goes through CMBApi. Without it, as
        // in the next test, WebPayActivity is started instead.
        app.packageManager.let { shadowOf(it).installPackage(PackageInfo().apply { packageName = "cmb.pb" }) }
        page()
        val reply = pay(4, "{\"amount\":1}")
        // CMBApi keeps the request last passed to sendReq, so its method and URL-encoded data can
        // be checked although no bank answers.
        assertEquals("pay", CMBApi.getLastRequest().method)
        assertTrue(CMBApi.getLastRequest().requestData.startsWith("charset=utf-8&jsonRequestData=%7B"))
        assertFalse(reply.replied)
        // The bank comes back to the app's return page; nothing was paid.
        Robolectric.buildActivity(NetComPayActivity::class.java, Intent()).setup()
        // The empty intent has no respcode extra, so CMBApi.handleIntent answers -1 with not paid.
        // The plugin then replies 10001.
        assertEquals(10001, code(reply.result))
    }

    @Test
    fun cmbWebPaymentLeftWithoutResultIsCancelled() {
        page()
        val reply = pay(4, "{\"amount\":1}")
        // The started intent is reused to build WebPayActivity, so the page gets the same type
        // extra.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WebPayActivity::class.java.name, started.component!!.className)
        assertEquals("WEB_PAY_CMB", started.getStringExtra("type"))
        val web = Robolectric.buildActivity(WebPayActivity::class.java, started).setup().get()
        // Idling one second lets the web page's posted work run before back is pressed. Leaving by
        // back then gives code 10002.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        web.onBackPressed()
        assertEquals(10002, code(reply.result))
    }

    @Test
    fun unionPayAnswersThroughThePageResult() {
        val page = page()
        val reply = pay(5, "tn-1")
        // Union pay is started for a result from the page. The test reads that start from the
        // page's shadow and hands PayActivity's result code and intent back through receiveResult.
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals("tn-1", started.intent.getStringExtra("tn"))
        val union = Robolectric.buildActivity(PayActivity::class.java, started.intent).setup().get()
        shadowOf(page).receiveResult(started.intent, shadowOf(union).resultCode, shadowOf(union).resultIntent)
        assertEquals(10002, code(reply.result))
    }

    @Test
    fun sharesAnswerWhenWechatReports() {
        val link = call("shareWeb", mapOf("medium" to "wechatSession", "data" to mapOf("linkURL" to "https://example.com")))
        // No reply exists yet, because the share waits for WeChat's response.
        assertFalse(link.replied)
        // WeChat reports the share to its entry page.
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent()).setup().get().onResp(SendMessageToWX.Resp())
        // The default SendMessageToWX.Resp answers this pending share with code 0 and the success
        // message.
        assertEquals(mapOf("code" to 0, "message" to "分享成功"), link.result)

        val image = call("shareImage", mapOf("medium" to "wechatTimeLine", "data" to mapOf("imageByteList" to byteArrayOf(1, 2))))
        val mini = call("shareMiniProgram", mapOf("medium" to "wechatSession",
            "data" to mapOf("miniProgramUserName" to "gh_1", "linkURL" to "https://example.com")))
        // No further response is sent, so the image and mini-program shares stay pending.
        assertFalse(image.replied || mini.replied)

        // A null argument, the download medium and a mini program with empty data each answer
        // 90001 at once.
        assertEquals(90001, code(call("shareWeb", null).result))
        assertEquals(90001, code(call("shareImage", mapOf("medium" to "download", "data" to mapOf("imageByteList" to byteArrayOf(1)))).result))
        assertEquals(90001, code(call("shareMiniProgram", mapOf("medium" to "wechatSession", "data" to emptyMap<String, Any>())).result))
        ShadowLooper.idleMainLooper()
    }
}
