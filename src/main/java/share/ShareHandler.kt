/*
 * Checks Flutter share requests and forwards image, mini program and web page shares to
 * PayManager, turning each outcome into a ShareRespModel passed to the caller's callback. Each
 * public method checks the same envelope in order: a map argument, a String "medium" and a map
 * "data". Any miss replies ShareRespModel.invalidParams and returns. A missing required field
 * inside data or a null platform throws IllegalArgumentException, which the same method catches
 * and turns into that same invalidParams reply. On completion, the private handlers map a true
 * flag to code 0 and false or null to code -1.
 */
package share

import com.t3.pay.PayManager
import com.t3.share.ShareMedium
import com.t3.share.ShareRespModel

class ShareHandler {

    private fun onImageShared(
        result: (ShareRespModel) -> Unit,
        result2: Boolean?,
    ) {
        // Only an explicit true counts as success; a null flag from PayManager is reported as
        // failure.
        if (result2 == true) {
            result(ShareRespModel(0, "分享成功"))
        } else {
            result(ShareRespModel(-1, "分享失败"))
        }
    }

    private fun onMiniProgramShared(
        result: (ShareRespModel) -> Unit,
        result2: Boolean?,
    ) {
        if (result2 == true) {
            result(ShareRespModel(0, "分享成功"))
        } else {
            result(ShareRespModel(-1, "分享失败"))
        }
    }

    private fun onLinkShared(
        result: (ShareRespModel) -> Unit,
        result2: Boolean?,
    ) {
        if (result2 == true) {
            result(ShareRespModel(0, "分享成功"))
        } else {
            result(ShareRespModel(-1, "分享失败"))
        }
    }

    /**
     * 功能描述：图片分享
     * data  参数：
     * thumbByteList:缩略图
     * posterByteList:原始图，缺省时使用imageByteList
     */
    fun shareImage(arguments: Any?, result: (ShareRespModel) -> Unit) {
        // Null or non-map arguments reply invalidParams. The cast does not check key types.
        val args = arguments as? Map<String, Any?> ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val medium = args["medium"] as? String ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val data = args["data"] as? Map<String, Any>
            ?: let {
                result(ShareRespModel.invalidParams)
                return
            }
        try {
            // A null platform is turned into IllegalArgumentException so it ends in the catch
            // below. Only that exception type is caught, so others thrown by fromName or
            // PayManager reach the caller.
            val platform = ShareMedium.fromName(medium).platform
                ?: throw IllegalArgumentException()
            // The poster path is optional and is passed on as null when absent or not a String.
            val imagePath = data["posterPath"] as? String
            val imageByteList = data["imageByteList"] as? ByteArray
            val thumbByteList = data["thumbByteList"] as? ByteArray
            val posterByteList = data["posterByteList"] as? ByteArray
            // Poster bytes win over image bytes. For example, if only imageByteList is a
            // ByteArray, it is sent; if neither is, the request is invalid. Values of any other
            // type count as missing.
            var finalData = posterByteList
            if (finalData == null) finalData = imageByteList
            if (finalData == null) {
                throw IllegalArgumentException()
            }
            PayManager.INSTANCE.shareImageToWx(platform, imagePath, finalData, thumbByteList) { suc->
                onImageShared(result, suc)
            }
        } catch (ignore: IllegalArgumentException) {
            result(ShareRespModel.invalidParams)
        }
    }

    /**
     * 功能描述：小程序分享
     * data  参数：
     * miniProgramUserName、linkURL:必填
     * thumbByteList:缩略图
     */
    fun shareMiniProgram(arguments: Any?, result: (ShareRespModel) -> Unit) {
        val args = arguments as? Map<String, Any?> ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val medium = args["medium"] as? String ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val data = args["data"] as? Map<String, Any>
            ?: let {
                result(ShareRespModel.invalidParams)
                return
            }
        try {
            val platform = ShareMedium.fromName(medium).platform
                ?: throw IllegalArgumentException()
            // The mini program user name and linkURL are required. The path, title, descr and
            // thumbnail are optional and pass through as null.
            val miniProgramUserName = data["miniProgramUserName"] as? String
            if (miniProgramUserName == null) {
                throw IllegalArgumentException()
            }
            val miniProgramPath = data["miniProgramPath"] as? String
            val linkURL = data["linkURL"] as? String
            if (linkURL == null) {
                throw IllegalArgumentException()
            }
            val title = data["title"] as? String
            val descr = data["descr"] as? String
            val thumbByteList = data["thumbByteList"] as? ByteArray
            // The result callback is invoked from PayManager's completion, not before this call
            // returns.
            PayManager.INSTANCE.shareMiniProgramToWx(
                miniProgramUserName,
                miniProgramPath,
                title,
                descr,
                linkURL,
                platform,
                thumbByteList,
            ) { suc ->
                onMiniProgramShared(result, suc)
            }
        } catch (ignore: IllegalArgumentException) {
            result(ShareRespModel.invalidParams)
        }
    }

    /**
     * 功能描述：链接分享
     * data  参数：
     * linkURL:必填
     * thumbByteList:缩略图
     */
    fun shareLink(arguments: Any?, result: (ShareRespModel) -> Unit) {
        val args = arguments as? Map<String, Any?> ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val medium = args["medium"] as? String ?: let {
            result(ShareRespModel.invalidParams)
            return
        }
        val data = args["data"] as? Map<String, Any>
            ?: let {
                result(ShareRespModel.invalidParams)
                return
            }
        try {
            // Here linkURL is checked before the platform lookup, unlike the other methods. Either
            // failure gives the same invalidParams reply.
            val linkURL = data["linkURL"] as? String
            if (linkURL == null) {
                throw IllegalArgumentException()
            }
            val platform = ShareMedium.fromName(medium).platform
                ?: throw IllegalArgumentException()
            val title = data["title"] as? String
            val descr = data["descr"] as? String
            val thumbByteList = data["thumbByteList"] as? ByteArray
            // Title, descr and thumbnail may be null here; only linkURL and the platform are
            // guaranteed.
            PayManager.INSTANCE.shareWebpageToWx(title, descr, linkURL, platform, thumbByteList) { suc ->
                onLinkShared(result, suc)
            }
        } catch (ignore: IllegalArgumentException) {
            result(ShareRespModel.invalidParams)
        }
    }

}
