package com.telnevan.gaojijiao.kotlin.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Encrypts a password for the school server: DES/ECB/PKCS5Padding with the app's 8-byte key, the
 * result in Base64 without line breaks. The server decrypts with the same key.
 */
object DESUtil {
    private const val KEY = "telnevan"

    fun encrypt(s: String): String {
        val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(KEY.toByteArray(Charsets.UTF_8)))
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(s.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
