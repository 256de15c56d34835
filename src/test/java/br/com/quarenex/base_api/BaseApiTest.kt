/*
 * Sends real OkHttp calls through BaseResponseInterceptor and GeneralInterceptor to a
 * MockWebServer, and calls ApiExceptionMapper and CdiResource directly. The response interceptor
 * is judged by what it routes: capture mounts Router patterns whose handler appends each url and
 * options Bundle to routed, so assertions compare the order and payload of those routes. call
 * builds a new client for each request, and tearDown shuts the server down after every test.
 */
package br.com.quarenex.base_api

import android.os.Bundle
import br.com.quarenex.app.R
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.exception.NoInternetException
import br.com.quarenex.base_api.exception.TimeOutException
import br.com.quarenex.base_api.exception.UnauthorizedException
import br.com.quarenex.base_api.exception.UnexpectedException
import br.com.quarenex.base_api.model.EventApi
import br.com.quarenex.base_api.model.Popup
import br.com.quarenex.router.Router
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class BaseApiTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Collects (url, options) pairs in the order the interceptor routes them.
     */
    private val routed = ArrayList<Pair<String, Bundle>>()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every pattern is mounted under the name "Test", and the handler keeps only the url and the
     * options.
     */
    private fun capture(vararg patterns: String) = patterns.forEach { pattern ->
        Router.mount(pattern, "Test") { _, url, _, options, _, _ -> routed.add(url to options) }
    }

    /**
     * Returns only the status code; use closes the response so the connection is released before
     * the next call.
     */
    private fun call(response: MockResponse): Int {
        server.enqueue(response)
        val client = OkHttpClient.Builder().addInterceptor(BaseResponseInterceptor(context)).build()
        return client.newCall(Request.Builder().url(server.url("/any")).build()).execute().use { it.code }
    }

    @Test
    fun aResponseFiresItsUserRouteEventsTagsAndPopups() {
        capture("zz.next", "events", "tags", "popups*")
        // The body fans out into user, route, events, tags and popups, and each should produce its
        // own effect.
        call(MockResponse().setBody("""{"route":"zz.next","user":{"id":"u1","name":"Ana","subscriber":true},
            "events":[{"name":"opened","params":{"a":"1"}}],"tags":{"plan":"gold"},
            "popups":[{"id":"p1","url":"http://x/p","dimissable":false}]}"""))
        assertEquals("Ana", Auth.profile?.name)
        assertEquals(true, Auth.subscriber)
        // Routes come in the order route, events, tags, popups, and each payload travels in the
        // Bundle under its own key.
        assertEquals(listOf("zz.next", "events", "tags", "popups"), routed.map { it.first })
        // Events arrive as a Serializable list of EventApi, so the cast reads the first event's
        // name.
        assertEquals("opened", (routed[1].second.getSerializable("events") as List<EventApi>)[0].name)
        assertEquals("gold", (routed[2].second.getSerializable("tags") as Map<*, *>)["plan"])
        assertEquals("p1", (routed[3].second.getSerializable("popups") as List<Popup>)[0].id)
    }

    @Test
    fun anEmptyPopupListOrABodyThatIsNotJsonRoutesNothing() {
        capture("popups*")
        call(MockResponse().setBody("""{"popups":[]}"""))
        // A body that is not JSON must not throw out of the interceptor: call returns normally and
        // nothing is routed.
        call(MockResponse().setBody("not json"))
        assertTrue(routed.isEmpty())
    }

    @Test
    fun http401RoutesLogoutAndStillReturnsTheResponse() {
        capture("logout")
        // Only logout is mounted, so routed records just that route; the 401 still reaches the
        // caller as a response and is not turned into an exception.
        assertEquals(401, call(MockResponse().setResponseCode(401).setBody("""{"route":"zz.never"}""")))
        assertEquals(listOf("logout"), routed.map { it.first })
    }

    @Test
    fun aLoggedUserWhoseProfileIsNotLoadedSendsNoUserId() {
        // Auth is shared, and an earlier test may have loaded a profile; clearing first makes sure
        // no profile exists here.
        Auth.clear()
        Auth.auth = "tk-1"
        server.enqueue(MockResponse())
        OkHttpClient.Builder().addInterceptor(GeneralInterceptor()).build().newCall(Request.Builder().url(server.url("/any")).build()).execute().close()
        // The Authorization header carries the token exactly as stored, and with no profile
        // loaded, no UserId header is added.
        server.takeRequest().let { assertEquals("tk-1", it.getHeader("Authorization")); assertNull(it.getHeader("UserId")) }
    }

    @Test
    fun failuresMapToTheApiExceptions() {
        // Wraps an error Response with the given status code in the HttpException that Retrofit
        // raises.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))
        assertTrue(ApiExceptionMapper.map(http(401)) is UnauthorizedException)
        assertTrue(ApiExceptionMapper.map(http(500)) is UnexpectedException)
        // SocketTimeoutException is itself an IOException, so the mapper must test for the timeout
        // before the general IOException case, or timeouts would map to NoInternetException.
        assertTrue(ApiExceptionMapper.map(SocketTimeoutException()) is TimeOutException)
        assertTrue(ApiExceptionMapper.map(IOException()) is NoInternetException)
        val other = IllegalStateException()
        // An exception the mapper does not know is returned as the same instance, not wrapped.
        assertSame(other, ApiExceptionMapper.map(other))
    }

    @Test
    fun errorMessagesPreferTheServerTextThenTheMappedResource() {
        // A non-empty server message wins; an empty one falls back to error_default.
        assertEquals("Falhou", CdiResource.error<Any>("Falhou").getErrorMessage(context))
        assertEquals(context.getString(R.string.error_default), CdiResource.error<Any>("").getErrorMessage(context))
        // Both UnknownHostException and NoInternetException produce the no-connection text, while
        // TimeOutException gets the default text.
        assertEquals(context.getString(R.string.error_no_internet_connection), CdiResource.error<Any>(UnknownHostException()).getErrorMessage(context))
        assertEquals(context.getString(R.string.error_no_internet_connection), CdiResource.error<Any>(NoInternetException()).getErrorMessage(context))
        assertEquals(context.getString(R.string.error_default), CdiResource.error<Any>(TimeOutException()).getErrorMessage(context))
    }
}
