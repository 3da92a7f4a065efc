/*
 * Signs UTF-8 text with RSASSA-PSS over SHA-256 and verifies such signatures. Keys are passed as
 * Base64 strings (PKCS#8 private, X.509 public), and signatures travel as Base64 too. sign and
 * verify load their key, then hand raw bytes to signBytes or verifyBytes. Those two check the
 * modulus size and set identical PSS parameters on a new Signature. Errors become an empty
 * signature or false instead of exceptions, so the return value alone does not tell a failed call
 * from a rejected signature.
 */
package crypto

import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import com.melberen.common.utils.logError
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.PSSParameterSpec
import java.security.spec.X509EncodedKeySpec

/**
 * RSA签名/验签工具类，采用SHA-256 with RSA/PSS算法。
 *
 * 支持 PKCS#8 格式的 Base64 编码密钥。
 *
 */
class RsaSign private constructor() {
    companion object {
        private const val TAG = "RsaSign"
        private const val KEY_ALGORITHM = "RSA"
        /**
         * The PSS parameters are not taken from this name alone; signBytes and verifyBytes set
         * them explicitly, and verification only succeeds when both sides use the same values.
         */
        private const val SIGN_ALGORITHM = "SHA256WithRSA/PSS" // 签名算法的名称
        private const val KEY_SIZE = 2048 // 密钥大小

        @RequiresApi(api = Build.VERSION_CODES.M)
        fun sign(content: String, privateKey: String): String {
            val privateKeyObj = loadPrivateKey(privateKey)
            val signBytes = signBytes(content.toByteArray(charset("UTF-8")), privateKeyObj)
            return Base64.encodeToString(signBytes, Base64.DEFAULT)
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        fun verify(srcData: String, sign: String, publicKey: String): Boolean {

            if (srcData.isEmpty() || sign.isEmpty() || publicKey.isEmpty()) {
                logError(TAG, "sdk version is low or param is null")
                return false
            }
            val publicKeyObj = loadPublicKey(publicKey)
            val signBytes = try {
                Base64.decode(sign, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                logError(TAG, e.message.toString())
                return false
            }
            // A null publicKeyObj from a failed load is passed through unchanged; verifyBytes
            // rejects it and returns false.
            return verifyBytes(srcData.toByteArray(charset("UTF-8")), signBytes, publicKeyObj)
        }

        /**
         * 使用RSA/PSS算法对字节数组进行签名。
         *
         * @param srcBytes 要签名的字节数组。
         * @param privateKey RSA私钥。如果为null，则返回一个空的字节数组。
         * @return 签名后的字节数组。如果签名过程中发生错误，则返回一个空的字节数组。
         */
        private fun signBytes(srcBytes: ByteArray, privateKey: PrivateKey?): ByteArray {
            if (srcBytes.isEmpty() || !isValidPrivateKey(privateKey as? RSAPrivateKey)) {
                return byteArrayOf()
            }
            try {
                val signature = Signature.getInstance(SIGN_ALGORITHM)
                // Salt length 32 equals the SHA-256 digest size, and trailer field 1 is the
                // standard PSS trailer; verifyBytes repeats these values, and changing either on
                // one side makes every verification fail.
                signature.setParameter(
                    PSSParameterSpec(
                        "SHA-256", "MGF1",
                        MGF1ParameterSpec.SHA256, 32, 1
                    )
                )
                signature.initSign(privateKey)
                signature.update(srcBytes)
                // The signature length equals the modulus size in bytes, for example 256 bytes for
                // a 2048-bit key.
                return signature.sign()
            } catch (e: Exception) {
                return byteArrayOf()
            }
        }

        /**
         * 使用RSA/PSS算法验证一个字节数组的签名。
         *
         * @param srcBytes 要验证的源字节数组。
         * @param signBytes 签名字节数组。
         * @param publicKey 用于验证签名的RSA公钥。
         * @return 如果签名有效则返回true，否则返回false。
         */
        private fun verifyBytes(srcBytes: ByteArray, signBytes: ByteArray, publicKey: PublicKey?): Boolean {
            if (srcBytes.isEmpty() || signBytes.isEmpty() || !isValidPublicKey(publicKey as? RSAPublicKey)) {
                return false
            }
            try {
                val signature = Signature.getInstance(SIGN_ALGORITHM)
                signature.setParameter(
                    PSSParameterSpec(
                        "SHA-256", "MGF1",
                        MGF1ParameterSpec.SHA256, 32, 1
                    )
                )
                signature.initVerify(publicKey)
                signature.update(srcBytes)
                // verify returns false for a mismatching signature; a signature of the wrong
                // length may throw instead, and the catch below also turns that into false.
                return signature.verify(signBytes)
            } catch (e: Exception) {
                return false
            }
        }

        private fun isValidPublicKey(publicKey: RSAPublicKey?): Boolean {
            return publicKey != null && publicKey.modulus.bitLength() >= KEY_SIZE
        }

        private fun isValidPrivateKey(privateKey: RSAPrivateKey?): Boolean {
            // Same 2048-bit floor as isValidPublicKey, so a key pair below it can neither sign nor
            // verify.
            return privateKey != null && privateKey.modulus.bitLength() >= KEY_SIZE
        }

        private fun loadPublicKey(base64Str: String): PublicKey? {
            var pubKey: PublicKey? = null
            try {
                val keyBytes = Base64.decode(base64Str, Base64.DEFAULT)
                val keySpec = X509EncodedKeySpec(keyBytes)
                val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
                pubKey = keyFactory.generatePublic(keySpec)
            } catch (e: Exception) {
                logError(TAG, e.message.toString())
            }
            return pubKey
        }

        private fun loadPrivateKey(base64Str: String): PrivateKey? {
            var privateKey: PrivateKey? = null
            try {
                val keyBytes = Base64.decode(base64Str, Base64.DEFAULT)
                val keySpec = PKCS8EncodedKeySpec(keyBytes)
                val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
                privateKey = keyFactory.generatePrivate(keySpec)
            } catch (e: Exception) {
                logError(TAG, e.message.toString())
            }
            return privateKey
        }
    }
}
