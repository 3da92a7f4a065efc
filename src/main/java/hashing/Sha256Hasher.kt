package hashing

import com.melberen.common.utils.ByteUtils
import com.melberen.common.utils.logError
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Sha256Hasher private constructor() {

    companion object {
        private const val DIGEST_ALGORITHM = "SHA-256"
        private const val MAC_ALGORITHM = "HmacSHA256"
        private const val LOG_TAG = "SHA256"

        /**
         * Calculate the SHA-256 value of plain text.
         *  <H2>
         *     example:
         *     <pre>
         *         val content = "aabbcc";
         *         val result = Sha256Hasher.sha256(content);
         *      </pre>
         *  </H2>
         * @param content
         * plain text.
         *
         * @return
         * A new SHA-256 hash string of the specified string.
         *<pre>
         *`an empty string if the input is empty or an exception happens`
         *</pre>
         */
        fun sha256(content: String): String {
            val ret: String
            // Empty input returns "" instead of the well-defined SHA-256 of zero bytes, so callers
            // cannot tell it apart from a failure.
            if (content.isEmpty()) {
                logError(LOG_TAG, "content is not null")
                ret = ""
            } else {
                ret = try {
                    val md = MessageDigest.getInstance(DIGEST_ALGORITHM)
                    // toByteArray() encodes as UTF-8, so the hash matches other systems only if
                    // they hash the UTF-8 bytes of the same text.
                    md.update(content.toByteArray())
                    val bytes = md.digest()
                    ByteUtils.toHex(bytes)
                } catch (e: Exception) {
                    logError(LOG_TAG, "SHA error")
                    ""
                }
            }
            return ret
        }

        /**
         * Generate Sha256 of a file's content
         *  <H2>
         *     example:
         *     <pre>
         *         var sha256 = Sha256Hasher.sha256File(file)
         *      </pre>
         *  </H2>
         * @param file    File to hash
         * @return the hash string, or an empty string if the file is missing, empty or cannot be read
         */
        fun sha256File(file: File): String {
            var ret = ""
            if (file.exists() && file.length() > 0) {
                try {
                    val digest: MessageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM)
                    var len = 0
                    var updateDone = false
                    // The file is hashed in 8192-byte chunks, so memory use stays flat whatever
                    // the file size.
                    var byteArray = ByteArray(8192)
                    FileInputStream(file).use { fileInputStream ->

                        len = fileInputStream.read(byteArray);
                        // read returns -1 at end of stream, and the loop also stops on 0, so only
                        // chunks with data reach the digest.
                        while (len > 0) {
                            digest.update(byteArray, 0, len)
                            updateDone = true
                            len = fileInputStream.read(byteArray);
                        }
                    }
                    // A file that reads no bytes, for example one truncated after the length
                    // check, yields an empty string rather than the hash of empty input.
                    if (updateDone) {
                        ret = ByteUtils.toHex(digest.digest())
                    }
                } catch (e: Exception) {
                    logError(LOG_TAG, e.message.toString())
                }
            } else {
                logError(LOG_TAG, "file is invalid")
            }
            return ret
        }

        /**
         * Generates an HMAC-SHA256 hash value of the specified string with the provided key.
         *  <H2>
         *     example:
         *     <pre>
         *         val content = "aabbcc";
         *          val key = "1122";
         *          val result = Sha256Hasher.hmacSha256(content,key);
         *      </pre>
         *  </H2>
         * @param content
         * The string to be hashed.
         * @param key
         * The key to use for the hash.
         * @return A new HMAC-SHA256 hash string of the specified string.
         * An empty string is returned if the specified string or key is empty or an exception occurs.
         */
        fun hmacSha256(content: String, key: String): String {
            val ret: String
            // Both inputs must be non-empty; SecretKeySpec would throw on an empty key, and empty
            // content is rejected the same way.
            if (content.isNotEmpty() && key.isNotEmpty()) {
                ret = try {
                    val sha256Mac = Mac.getInstance(MAC_ALGORITHM)
                    // The key is the UTF-8 bytes of the string, used as-is with no decoding.
                    val secretKey = SecretKeySpec(key.toByteArray(), MAC_ALGORITHM)
                    sha256Mac.init(secretKey)
                    val bytes = sha256Mac.doFinal(content.toByteArray())
                    ByteUtils.toHex(bytes)
                } catch (e: Exception) {
                    logError(LOG_TAG, "sha256HMac error")
                    ""
                }
            } else {
                logError(LOG_TAG, "param error")
                ret = ""
            }
            return ret
        }
    }
}
