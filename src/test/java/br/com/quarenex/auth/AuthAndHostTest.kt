/*
 * Checks that Auth and Host keep their values in SharedPreferences and that their clear methods
 * reset them, reading the preference files directly to see what was written. Auth is shared state,
 * so each test sets its own token before asserting.
 */
package br.com.quarenex.auth

import android.content.Context
import br.com.quarenex.base_api.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthAndHostTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theTokenIsStoredInThePreferencesAndClearLogsOut() {
        Auth.auth = "token-1"
        assertTrue(Auth.logged)
        // The token is written as given, not encoded, under Auth.AUTH in the cdi-prfs file.
        assertEquals("token-1", context.getSharedPreferences("cdi-prfs", Context.MODE_PRIVATE).getString(Auth.AUTH, null))
        Auth.clear()
        assertFalse(Auth.logged)
        assertNull(context.getSharedPreferences("cdi-prfs", Context.MODE_PRIVATE).getString(Auth.AUTH, null))
    }

    @Test
    fun aNullTokenLogsOutAndLeavesNoneStored() {
        Auth.auth = "token-2"
        // Assigning null after a real token removes the stored key, not only the in-memory value.
        Auth.auth = null
        assertNull(Auth.auth)
        assertNull(context.getSharedPreferences("cdi-prfs", Context.MODE_PRIVATE).getString(Auth.AUTH, null))
    }

    @Test
    fun theReservedTokenCountsAsLoggedOutAndIsCleared() {
        // The reserved token makes logged false, and reading auth afterwards returns null because
        // it has been cleared.
        Auth.auth = "XPTOXYZ123"
        assertFalse(Auth.logged)
        assertNull(Auth.auth)
    }

    @Test
    fun theHostIsKeptInItsPreferencesWithoutItsTrailingSlashUntilReset() {
        // The trailing slash is dropped on write, so both the getter and the cdi-host file hold
        // the URL without it.
        Host.url = "http://127.0.0.1:9/"
        assertEquals("http://127.0.0.1:9", Host.url)
        assertEquals("http://127.0.0.1:9", context.getSharedPreferences("cdi-host", Context.MODE_PRIVATE).getString(Host.URL, null))
        Host.clear()
        assertEquals(Host.defaultBaseUrl, Host.url)
    }
}
