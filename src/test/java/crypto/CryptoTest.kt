/*
 * Tests RsaSign, RsaEncrypt and Sha256Hasher with freshly generated RSA keys and known inputs.
 * keys makes a pair and returns the public and private keys as unwrapped Base64 of their encoded
 * forms, the text form the sign and encrypt methods take. Every failure path checked here is
 * expected to return an empty string rather than throw: a short key, an overlong or empty text, an
 * empty input or key.
 */
package crypto

import android.util.Base64
import hashing.Sha256Hasher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.KeyPair
import java.security.KeyPairGenerator

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    private fun keys(bits: Int): Pair<String, String> {
        // A new pair is generated on every call, so keys(2048).first in the signing test is a
        // different key from pub.
        val pair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(bits) }.generateKeyPair()
        return Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP) to
                Base64.encodeToString(pair.private.encoded, Base64.NO_WRAP)
    }

    @Test
    fun aSignatureVerifiesOnlyForItsOwnTextAndKey() {
        val (pub, priv) = keys(2048)
        val sign = RsaSign.sign("order 42", priv)
        assertTrue(RsaSign.verify("order 42", sign, pub))
        assertFalse(RsaSign.verify("order 43", sign, pub))
        assertFalse(RsaSign.verify("order 42", sign, keys(2048).first))
        // Keys under 2048 bits are refused.
        assertEquals("", RsaSign.sign("order 42", keys(1024).second))
    }

    @Test
    fun encryptedTextDecryptsBackAndOverlongTextIsRefused() {
        val (pub, priv) = keys(2048)
        val cipher = RsaEncrypt.encrypt("13800000000", pub)
        assertEquals("13800000000", RsaEncrypt.decrypt(cipher, priv))
        // A 2048-bit key takes at most 190 bytes with OAEP/SHA-256.
        assertEquals("", RsaEncrypt.encrypt("x".repeat(191), pub))
        assertEquals("", RsaEncrypt.encrypt("", pub))
    }

    @Test
    fun sha256AndHmacOfKnownInputs() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Sha256Hasher.sha256("abc"))
        assertEquals("", Sha256Hasher.sha256(""))
        // RFC 4231, test case 2.
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
            Sha256Hasher.hmacSha256("what do ya want for nothing?", "Jefe"))
        assertEquals("", Sha256Hasher.hmacSha256("abc", ""))
        // The temp file holds the same bytes as the string, so its file hash must match. Once
        // rewritten empty, it is expected to give the same empty answer as sha256 of an empty
        // string.
        val file = File.createTempFile("sha", ".txt").apply { writeText("abc"); deleteOnExit() }
        assertEquals(Sha256Hasher.sha256("abc"), Sha256Hasher.sha256File(file))
        file.writeText("")
        assertEquals("", Sha256Hasher.sha256File(file))
    }
}
