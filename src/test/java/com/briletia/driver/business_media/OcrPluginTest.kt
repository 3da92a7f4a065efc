package com.briletia.driver.business_media

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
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
class OcrPluginTest {
    private val channel = "com.briletia.driver/business_media/method"
    private lateinit var engine: FlutterEngine

    @Before
    fun start() {
        engine = installFusion(RuntimeEnvironment.getApplication())
    }

    private fun call(method: String, args: Any? = null) = engine.dartExecutor.invokeFromDart(channel, method, args)

    @Test
    fun startReportsTheLicenceErrorOnlyWithAnActivity() {
        // No host activity: the scanner cannot open and the call is answered with an error.
        assertEquals("NO_ACTIVITY", call("start", mapOf("imageType" to 2)).errorCode)

        engine.plugins.attachToActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        val start = call("start", mapOf("imageType" to 2))
        shadowOf(Looper.getMainLooper()).idle()
        // The app ships no licence file, so the SDK's licence check fails and only its code reaches Dart.
        assertEquals(mapOf("error" to "OCR_LICENSE_FILE_NOT_FOUND"), start.result)
        assertTrue(call("scan").notImplemented)
    }
}
