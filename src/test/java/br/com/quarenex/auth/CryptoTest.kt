/*
 * Checks that Crypto.set turns accented, non-ASCII text into a different value and that Crypto.get
 * turns that value back into the exact original.
 */
package br.com.quarenex.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoTest {

    @Test
    fun setHidesTheTextAndGetGivesItBack() {
        val stored = Crypto.set("olá, água 8 copos")
        assertNotEquals("olá, água 8 copos", stored)
        assertEquals("olá, água 8 copos", Crypto.get(stored))
    }
}
