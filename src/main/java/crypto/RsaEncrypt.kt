/*
 * Encrypts UTF-8 text into Base64 RSA-OAEP ciphertext and decrypts it back. Keys arrive as Base64
 * strings: X.509 for the public key and PKCS#8 for the private key. Each public call loads its
 * key, checks the modulus size and runs a new Cipher once. Failures become empty results instead
 * of exceptions.
 */
package crypto

import android.util.Base64
import com.melberen.common.utils.logError
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA加密/解密工具类
 * 支持 PKCS#8 格式的 Base64 编码密钥。
 */
class RsaEncrypt private constructor() {
    companion object {
        private const val TAG = "RsaEncrypt"
        private const val KEY_ALGORITHM = "RSA"
        /**
         * OAEP with SHA-256 adds 2*32+2 bytes of padding, so a 2048-bit (256-byte) key accepts at
         * most 190 bytes of plaintext; longer content makes doFinal throw, which encryptBytes
         * turns into an empty array.
         */
        private const val CIPHER_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding" // 加密算法的名称
        /**
         * Minimum modulus length in bits for both key checks; a key with a 1024-bit modulus fails
         * the check and yields empty output rather than an error.
         */
        private const val KEY_SIZE = 2048 // 密钥大小
        fun encrypt(content: String, publicKey: String): String {

            if (content.isEmpty() || publicKey.isEmpty()) {
                logError(TAG, "param is null")
                return ""
            }

            val publicKeyObj = loadPublicKey(publicKey)
            // If the key failed to load, publicKeyObj is null and encryptBytes returns an empty
            // array, which is still Base64-encoded and returned without an error.
            val encryptBytes = encryptBytes(content.toByteArray(charset("UTF-8")), publicKeyObj)

            // Base64.DEFAULT wraps long output with line breaks, and decoding with DEFAULT skips
            // them, so the same flag works on both sides.
            return Base64.encodeToString(encryptBytes, Base64.DEFAULT)
        }

        fun decrypt(cipherText: String, privateKey: String): String {
            if (cipherText.isEmpty() || privateKey.isEmpty()) {
                return ""
            }
            // base64 编码的字符串做解码
            val cipherTextBytes = try {
                Base64.decode(cipherText, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                logError(TAG, e.message.toString())
                return ""
            }
            val privateKeyObj = loadPrivateKey(privateKey)

            val decryptedBytes = decryptBytes(cipherTextBytes, privateKeyObj)
            // Kotlin's String(ByteArray) decodes as UTF-8, matching the encoding in encrypt; a
            // failed key load or decryption gives an empty array and thus an empty string.
            return String(decryptedBytes)
        }




        /**
         * 使用 RSA 加密给定的字节数组。
         * @param contentBytes 要加密的字节数组。
         * @param publicKey RSA 公钥。如果为 null，则返回一个空的字节数组。
         * @return 加密后的字节数组。如果加密失败，则返回一个空的字节数组。
         */
        private fun encryptBytes(contentBytes: ByteArray, publicKey: PublicKey?): ByteArray {
            // The as? cast yields null for any key that is not an RSAPublicKey, so such keys take
            // the same empty-array exit as undersized ones.
            if (contentBytes.isEmpty() || !isValidPublicKey(publicKey as? RSAPublicKey)) {
                return byteArrayOf()
            }
            try {
                // A new Cipher is created on every call, so no cipher state is shared between
                // calls.
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                return cipher.doFinal(contentBytes)
            } catch (e: Exception) {
                return byteArrayOf()
            }
        }

        private fun decryptBytes(cipherTextBytes: ByteArray, privateKey: PrivateKey?): ByteArray {
            if (cipherTextBytes.isEmpty() || !isValidPrivateKey(privateKey as? RSAPrivateKey)) {
                return byteArrayOf()
            }
            try {
                val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                return cipher.doFinal(cipherTextBytes)
            } catch (e: Exception) {
                return byteArrayOf()
            }
        }

        private fun isValidPublicKey(publicKey: RSAPublicKey?): Boolean {
            return publicKey != null && publicKey.modulus.bitLength() >= KEY_SIZE
        }

        private fun isValidPrivateKey(privateKey: RSAPrivateKey?): Boolean {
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
