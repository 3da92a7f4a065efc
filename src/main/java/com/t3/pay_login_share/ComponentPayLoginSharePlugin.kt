/*
 * Connects the Flutter method channel "pay_login_share" to native WeChat sharing, login and
 * mini-program launch, and to several payment flows run through PayManager. onMethodCall checks
 * the arguments of each call and then either replies at once or passes the reply to a callback.
 * Share and auth calls reply when their callback fires. A payment stores its reply in
 * pendingResult until PayManager calls onResult, so only one payment reply can be waiting at a
 * time. Activity results from the attached activity are passed on to PayManager.
 */
package com.t3.pay_login_share

import android.content.Intent
import android.os.Build
import payment.PayCallback
import com.google.gson.Gson
import com.melberen.common.utils.ActivityHolder
import com.t3.pay.PayManager
import com.t3.pay.PayResult
import com.t3.pay.PayType
import com.t3.pay.entity.WXPayEntity
import com.t3.pay.entity.WxMiniEntity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import share.ShareHandler

/** ComponentPayLoginSharePlugin */
class ComponentPayLoginSharePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, PayCallback, ActivityAware,
  PluginRegistry.ActivityResultListener {
  // / The MethodChannel that will the communication between Flutter and native Android
  // /
  // / This local reference serves to register the plugin with the Flutter Engine and unregister it
  // / when the Flutter Engine is detached from the Activity
  companion object Companion {
    /**
     * 初始化
     * @param aliAppId 支付宝appid
     * @param cmbAppId 招行appid
     * @param wxAppId 微信appid
     */
    fun configure(aliAppId: String, cmbAppId: String, wxAppId: String) {
      // PayManager.INSTANCE.init takes the WeChat id first, unlike this method's own parameter order.
      PayManager.INSTANCE.init(wxAppId, aliAppId, cmbAppId)
    }
  }

  /**
   * lateinit and assigned in onAttachedToEngine; onDetachedFromEngine reads it, so running it
   * before attachment throws UninitializedPropertyAccessException.
   */
  private lateinit var channel: MethodChannel
  private val shareHelper = ShareHandler()
  /**
   * Reply of the payment in progress, set by startPay and cleared by onResult. A second payment
   * started before the first answers overwrites it, so the first Dart call never gets a reply.
   */
  private var pendingResult: MethodChannel.Result? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with this exact name, or its calls never reach this
    // handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "pay_login_share")
    channel.setMethodCallHandler(this)
  }

  /**
   * A method name that matches no branch gets notImplemented. Argument errors are sent as ordinary
   * success replies that carry a failure payload, so Dart receives a map rather than a
   * PlatformException.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }

      /**
       * 分享文本链接
       */
      "shareWeb" -> {
        // The reply is sent only when ShareHandler invokes this callback, and the outcome it
        // passes is converted with toMap.
        shareHelper.shareLink(call.arguments) {
          result.success(it.toMap())
        }
      }

      /**
       * 分享图片
       */
      "shareImage" -> {
        shareHelper.shareImage(call.arguments) {
          result.success(it.toMap())
        }
      }

      /**
       * 分享小程序
       */
      "shareMiniProgram" -> {
        shareHelper.shareMiniProgram(call.arguments) {
          result.success(it.toMap())
        }
      }

      /**
       * 配置app_id
       */
      "configWechat" -> {
        val params = call.arguments
        // Arguments that are not a map skip this block and reach the failure reply below.
        if (params is Map<*, *>) {
          val wxShareAppKey: String? = params["wxShareAppKey"] as? String
          val aliAppId: String? = params["aliAppId"] as? String
          val cmbAppId: String? = params["cmbAppId"] as? String
          if (wxShareAppKey != null && aliAppId != null && cmbAppId != null) {
            // The success reply is sent only when all three ids are strings; otherwise a failure is sent.
            PayManager.INSTANCE.init(wxShareAppKey, aliAppId, cmbAppId)
            result.success(
              mapOf(
                "code" to 0,
                "message" to "appId 设置成功",
              )
            )
            return
          }
        }
        // apply sets msg on PayResult.failure, then its result payload is sent.
        result.success(PayResult.failure.apply { msg = "FlutterMetho--configWechat arguments is invalid" }.result)
      }

      /**
       * 支付方式是否可用
       */
      "pay#isSupport" -> {
        // A non-integer argument becomes null through as? before fromCode is called; a null type
        // replies with failure.
        val type = PayType.fromCode(call.arguments as? Int)
        if (type == null) {
          result.success(PayResult.failure.apply { msg = "FlutterMetho--pay#isSupport" }.result)
          return
        }

        // Replies with a plain Boolean, unlike the failure payload above.
        result.success(isPayTypeSupported(type))
      }

      /** 支付
       * params
       *    payType
       *    parameters
       */
      "pay#payRequest" -> {
        // The cast only checks that the arguments are a Map; key and value types are not checked
        // here.
        val params = call.arguments as? Map<String, Any?>
        if (params == null) {
          result.success(
            PayResult.failure.apply {
              msg = "FlutterMetho--pay#payRequest arguments is invalid"
            }.result
          )
          return
        }
        startPay(params, result)
      }

      /**
       * 微信授权
       */
      "wechat#auth" -> {
        // The reply waits until the auth callback hands back a code.
        PayManager.INSTANCE.startAuth { code: String? ->
          replyAuthCode(result, code)
        }
      }

      /**
       * 微信打开微信
       */
      "wechat#openWechat" -> {
        result.success(PayManager.INSTANCE.openWxApp())
      }

      /**
       * 微信打开小程序
       * userName: 所要跳转的小程序原始id
       * path: 跳转路径
       * miniProgramType: 小程序类型，缺省为0
       */
      "wechat#launchWechatMini" -> {
        val params = call.arguments as? Map<*, *>
        if (params == null) {
          result.success(null)
          return
        }
        val req = WXLaunchMiniProgram.Req()
        // Missing fields default to empty strings and type 0. The reply is null whether or not the
        // launch goes ahead.
        req.userName = params["userName"] as? String ?: ""
        req.path = params["path"] as? String ?: ""
        req.miniprogramType = params["miniProgramType"] as? Int ?: 0
        PayManager.INSTANCE.launchMiniProgram(req)
        result.success(null)
      }

      /**
       * 企业微信：corpid + url
       */
      "wechat#enterpriseCustom" -> {
        val params = call.arguments as? Map<*, *>
        if (params == null) {
          result.success(false)
          return
        }
        val corpid = params["corpid"] as? String
        val url = params["url"] as? String
        // isNullOrEmpty smart-casts corpid and url, so registerWx receives non-null, non-empty
        // strings.
        if (corpid.isNullOrEmpty() || url.isNullOrEmpty()) {
          result.success(false)
        } else {
          PayManager.INSTANCE.registerWx(corpid, url)
          result.success(true)
        }
      }

      else -> {
        result.notImplemented()
      }
    }
  }

  private fun startPay(params: Map<String, Any?>, result: MethodChannel.Result) {
    // payType must arrive as an Int; any other type becomes null and fails the check below.
    val payTypeRawValue = params["payType"] as? Int
    val type = PayType.fromCode(payTypeRawValue)
    if (type == null) {
      result.success(PayResult.failure.apply { msg = "FlutterMetho--pay#payRequest 支付方式 不合法" }.result)
      return
    }

    // A JSON string for the two WeChat types, decoded with Gson; every other type passes the raw
    // string to PayManager.
    val parameters = params["parameters"] as? String
    if (parameters.isNullOrEmpty()) {
      result.success(PayResult.failure.apply { msg = "FlutterMetho--pay#payRequest 支付方式入参 不合法" }.result)
      return
    }

    // Only the Alipay, CMB and UnionPay branches use the activity, but a missing one fails every
    // payment type.
    val activity = ActivityHolder.topActivity()
    if (activity == null) {
      result.success(PayResult.failure.apply { msg = "FlutterMetho--pay#payRequest 获取当前控制器出错" }.result)
      return
    }

    // Stored only after every check has passed, so early failures reply directly and onResult
    // answers only the latest started payment. It is held until the payment answers, however
    // long that takes.
    pendingResult = result

    when (type) {
      PayType.wechat -> {
        // The fields are read with ?., so a null entity produces a request whose fields are all
        // null.
        val wxPayEntity = Gson().fromJson(parameters, WXPayEntity::class.java)
        val req = PayReq().apply {
          appId = wxPayEntity?.appid
          partnerId = wxPayEntity?.mchId
          prepayId = wxPayEntity?.prepayId
          // For pkg = "" the request uses mpackage. For pkg = null the test is false and the
          // request uses null. Any other value is used as it is.
          packageValue =
            if (wxPayEntity != null && wxPayEntity.pkg?.isEmpty() == true) wxPayEntity.mpackage else wxPayEntity?.pkg
          // The nonce and sign are uppercased before being sent to the SDK.
          nonceStr = wxPayEntity?.nonceStr?.uppercase()
          timeStamp = wxPayEntity?.timestamp
          sign = wxPayEntity?.sign?.uppercase()
        }

        PayManager.INSTANCE.payWx(req, this)
      }
      PayType.wecharMiniProgram -> {
        val wxMiniEntity = Gson().fromJson(parameters, WxMiniEntity::class.java)
        val req = WXLaunchMiniProgram.Req().apply {
          userName = wxMiniEntity.username
          path = wxMiniEntity.path
          // The type is fixed at 0 here, whatever the parameters contain.
          miniprogramType = 0
        }

        PayManager.INSTANCE.payMiniProgram(req, this)
      }

      PayType.ali -> {
        PayManager.INSTANCE.payByAlipay(activity, parameters, this)
      }

      PayType.cmb -> {
        PayManager.INSTANCE.payCmb(activity, parameters, this)
      }

      PayType.unionQuickPass -> {
        // The third argument is passed as null. This flow's answer comes back through
        // onActivityResult.
        PayManager.INSTANCE.payUnionApp(activity, parameters, null, this)
      }
    }
  }

  /**
   * The when is used as an expression over the enum, so it must cover every PayType; a new
   * constant will not compile until it is handled here.
   */
  private fun isPayTypeSupported(payType: PayType): Boolean {
    return when (payType) {
      PayType.wechat,
      PayType.wecharMiniProgram -> PayManager.INSTANCE.isWxInstalled()
      // These two types are reported as available without any check.
      PayType.cmb,
      PayType.unionQuickPass -> true
      PayType.ali -> PayManager.INSTANCE.isAliInstalled()
    }
  }

  private fun replyAuthCode(result: MethodChannel.Result, code: String?) {
    // A null or empty code replies null; the code "abc" replies {"code": "abc"}.
    if (code.isNullOrEmpty()) {
      result.success(null)
    } else {
      result.success(mapOf("code" to code))
    }
  }

  /**
   * Code 0 maps to success and the WeChat cancel code maps to cancel; every other code is a
   * failure, and msg is not forwarded.
   */
  override fun onResult(code: Int, msg: String) {
    if (code == 0) {
      pendingResult?.success(PayResult.success.result)
    } else if (BaseResp.ErrCode.ERR_USER_CANCEL == code) {
      pendingResult?.success(PayResult.cancel.result)
    } else {
      pendingResult?.success(PayResult.failure.result)
    }
    // Cleared so that a later callback with nothing pending sends no reply.
    pendingResult = null
  }

  /** UnionPay's app payment answers in the host activity's result, which PayManager reads. */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    PayManager.INSTANCE.handleActivityResult(requestCode, resultCode, data)
    // Returning false leaves the result unconsumed, so other listeners still receive it.
    return false
  }

  /**
   * The listener is registered again on reattachment after configuration changes; the detach
   * methods do nothing.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) = binding.addActivityResultListener(this)

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

  override fun onDetachedFromActivityForConfigChanges() {}

  override fun onDetachedFromActivity() {}

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // After this, channel calls are no longer dispatched to this plugin.
    channel.setMethodCallHandler(null)
  }
}
