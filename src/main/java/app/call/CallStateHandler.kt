/*
 * Bridges phone-call state changes to Flutter. On construction it creates a PhoneCallStateListener
 * on the application context, registers a callback and starts listening. Each reported state is
 * then sent over the given MethodChannel as an OnCallStateChangedListener call carrying the state,
 * the phone number and the current audio mode. The audio mode is read from the system MediaRouter
 * every time a state is sent. dispose stops the listener, and nothing here starts it again.
 */
package app.call

import android.content.Context
import android.media.MediaRouter
import android.util.Log
import com.melberen.common.appContext
import io.flutter.plugin.common.MethodChannel

/** 监听通话状态，并通过 MethodChannel 通知 Flutter */
class CallStateHandler(channelCall: MethodChannel) {
    companion object {
        private const val TAG = "CallStateHandler"

        private fun sendCallState(
            channelCall: MethodChannel,
            callStateHandler: CallStateHandler,
            state: String,
            phoneNumber: String
        ) {
            Log.d("call", "通话状态：$state")

            // audioMode is evaluated here, when the event is sent, so each event reflects the
            // route selected at that moment.
            channelCall.invokeMethod(
                "OnCallStateChangedListener", mapOf(
                    "state" to state,
                    "phoneNumber" to phoneNumber,
                    "audioMode" to callStateHandler.audioMode
                )
            )
        }
    }

    private var listener: PhoneCallStateListener? = null

    init {
        if (listener == null) {
            listener = PhoneCallStateListener(appContext())
        }

        listener?.setCallback { state, phoneNumber ->
            sendCallState(channelCall, this@CallStateHandler, state, phoneNumber)
        }
        listener?.startListening()
    }

    fun dispose() {
        listener?.stopListening()
    }

    /**
     * 当前音频模式：选中路由为"手机"时为 1，否则为 2
     * */
    private val audioMode: Int get() {
        try {
            val mediaRouter = appContext().getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            mediaRouter.routeCount.run {
                for (it in 0 until this) {
                    mediaRouter.getRouteAt(it).let { route ->
                        Log.i(TAG, route.toString())
                    }
                }
            }
            // Returns 1 when the selected live-audio route's name equals the fixed string,
            // otherwise 2. Any exception, such as a failed cast of the system service, falls
            // through to the default of 1.
            val selectedRouter = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO)
            Log.i(TAG, selectedRouter.name.toString())
            return if(("手机" == selectedRouter.name.toString())) {
                1
            }else{
                2
            }
        }catch (e: Exception){
            Log.e(TAG, e.message.toString())
        }
        return 1
    }
}
