package br.com.quarenex.router

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<String>()

    private fun mount(pattern: String) = Router.mount(pattern, "Test") { _, url, params, options, _, _ ->
        calls.add("$pattern|$url|${params.toSortedMap()}|${options.getString("extra")}")
    }

    @Test
    fun pathAndQueryParametersReachTheHandlerAndAQueryKeyOverridesAPathValue() {
        mount("zz.item/:id/:part")
        Router.route(context, "cdi://zz.item/42/photo-1", Bundle().apply { putString("extra", "x") })
        Router.route(context, "zz.item/7/a?id=99&q=")
        assertEquals(
            listOf("zz.item/:id/:part|zz.item/42/photo-1|{id=42, part=photo-1}|x", "zz.item/:id/:part|zz.item/7/a?id=99&q=|{id=99, part=a, q=}|null"),
            calls
        )
    }

    @Test
    fun theFirstMountedPatternThatMatchesWinsAndRemountingKeepsThePlace() {
        mount("zz.first*")
        mount("zz.first.second")
        Router.route(context, "zz.first.second")
        mount("zz.first*")
        Router.route(context, "zz.first.second")
        assertEquals(listOf("zz.first*", "zz.first*"), calls.map { it.substringBefore('|') })
    }

    @Test
    fun aRouteThatMatchesNothingOrHasNoContextDoesNothing() {
        mount("zz.only")
        Router.route(context, "zz.only/extra")
        Router.route(null, "zz.only")
        assertTrue(calls.isEmpty())
    }
}
