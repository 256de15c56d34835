/*
 * Tests Redirapp, which logs an install, stores a customer token, queues purchase jobs and splits
 * URL queries, against a RedirappServer whose address is written to shared preferences before each
 * test. waitFor idles the main looper and polls every 50 ms, up to 100 times or about five
 * seconds, so background jobs and callbacks posted to the main thread get to run. The job manager
 * is stopped and the server closed after each test.
 */
package br.com.quarenex.redirapp

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.RedirappServer

@RunWith(RobolectricTestRunner::class)
class RedirappTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val prefs get() = context.getSharedPreferences(Redirapp.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
    private val server = RedirappServer()

    @Before
    fun setUp() {
        // Static state outlives each test's application; the Android runtime sets http.agent.
        Redirapp.application = null
        Redirapp.initParametersListener = null
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        prefs.edit().putString(Redirapp.SHARED_PREFERENCES_API_URL_KEY, server.url()).commit()
        // The jobs require the network: the queue must see it connected.
        assertTrue(context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo!!.isConnected)
    }

    @After
    fun tearDown() {
        Redirapp.jobManager?.stop()
        server.close()
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun initLogsTheInstallStoresTheTokenAndHandsTheQueryToTheListener() {
        var parameters: Map<String, String>? = null
        Redirapp.init(context, "app-1") { parameters = it }
        // The token and the parameters are asserted only once the listener has fired.
        waitFor { parameters != null }
        assertEquals("ct-1", Redirapp.getCustomerToken())
        assertEquals("app-1", parameters!!["app"])
    }

    @Test
    fun aPurchaseReachesTheServerOnlyOnceATokenExists() {
        prefs.edit().putString(Redirapp.SHARED_PREFERENCES_CUSTOMER_TOKEN_KEY, "ct-9").commit() // no install log
        Redirapp.init(context, "app-1")
        Redirapp.setCustomerToken(null)
        // With no token, this 1.0 purchase never reaches the server: only the later one is
        // recorded below.
        Redirapp.logPurchase(1.0, "dropped")
        Redirapp.setCustomerToken("ct-9")
        Redirapp.logPurchase(2.5, "BRL", "sku-2")
        // The same queue group runs jobs in order, so a queued "dropped" would arrive first.
        waitFor { server.purchases.any { it["sku"].asString == "sku-2" } }
        // Exactly one purchase arrives, the 2.5 BRL one for sku-2.
        assertEquals(1, server.purchases.size)
        val p = server.purchases[0]
        assertEquals("ct-9 2.5 BRL sku-2", listOf("customer_token", "amount", "currency", "sku").joinToString(" ") { p[it].asString })
    }

    @Test
    fun splitQueryDecodesThePairsAndGivesNullForAMalformedUrl() {
        // Key a appears twice and the later value 2 wins; %20 decodes to a space.
        assertEquals(mapOf("a" to "2", "b" to "x y"), Redirapp.splitQuery("https://h.example/p?a=1&b=x%20y&a=2"))
        assertNull(Redirapp.splitQuery("not a url"))
    }

    @Test
    fun aUrlWithoutAQueryGivesNoPairsAndAKeyWithoutAValueGivesAnEmptyOne() {
        assertEquals(emptyMap<String, String>(), Redirapp.splitQuery("https://h.example/p"))
        // A key with no = maps to the empty string.
        assertEquals(mapOf("a" to "", "b" to "2"), Redirapp.splitQuery("https://h.example/p?a&b=2"))
    }
}
