/*
 * Turns strings into Base64 text of AES cipher bytes and back, using a single 128-bit key built
 * once when the object is first used. set encrypts the string's UTF-8 bytes and Base64-encodes the
 * result. get decodes the Base64 and decrypts it back to text. So get only restores text that set
 * produced with this same key.
 */
package br.com.quarenex.auth

import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

object Crypto {

    private lateinit var key: ByteArray

    /**
     * The key comes from a KeyGenerator fed by a SHA1PRNG SecureRandom that is seeded with fixed
     * bytes before it produces any output. The resulting 16 encoded bytes are kept as the raw key.
     */
    init {
        val seedPwd = "encryption key".toByteArray()
        val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")
        val sr: SecureRandom = SecureRandom.getInstance("SHA1PRNG")
        sr.setSeed(seedPwd)
        keyGen.init(128, sr)
        val secretKey = keyGen.generateKey()
        key = secretKey.encoded
    }

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    private fun encrypt(raw: ByteArray, clear: ByteArray): ByteArray {
        val skeySpec = SecretKeySpec(raw, "AES")
        // A new Cipher is created on each call, so no cipher state is shared between calls.
        val cipher: Cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        val encrypted = cipher.doFinal(clear)
        return encrypted
    }

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    private fun decrypt(raw: ByteArray, encrypted: ByteArray): ByteArray {
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher: Cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        // doFinal throws BadPaddingException or IllegalBlockSizeException when the input was not
        // produced with this key and transformation, and these exceptions propagate to whoever
        // called get.
        val decrypted = cipher.doFinal(encrypted)
        return decrypted
    }

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    fun set(item: String): String {
        val rawK = key
        val cToEnc = item.toByteArray()

        val encData = encrypt(rawK, cToEnc)
        // Base64 keeps the cipher bytes so that get() can restore them
        return Base64.encodeToString(encData, Base64.NO_WRAP)
    }

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    fun get(item: String): String {
        val rawK = key
        // NO_WRAP matches the flag used in set, so the encoded text is one line with no line
        // breaks to handle.
        val cEnc = Base64.decode(item, Base64.NO_WRAP)

        val encData = decrypt(rawK, cEnc)

        return String(encData, Charsets.UTF_8)
    }
}
