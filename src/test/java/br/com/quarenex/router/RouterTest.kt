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
    fun pathAndQueryParametersReachTheHandlerWithTheGivenExtras() {
        mount("zz.item/:id/:part")
        mount("zz.search*")
        Router.route(context, "cdi://zz.item/42/photo-1", Bundle().apply { putString("extra", "x") })
        // An empty query value reaches the handler as an empty string, and with no Bundle given
        // the extra option reads null.
        Router.route(context, "zz.search?id=99&q=")
        assertEquals(
            listOf("zz.item/:id/:part|zz.item/42/photo-1|{id=42, part=photo-1}|x", "zz.search*|zz.search?id=99&q=|{id=99, q=}|null"),
            calls
        )
    }

    @Test
    fun aWildcardBeforeANamedParameterLeavesTheValueToItsName() {
        mount("zz.files/*/:name")
        // The wildcard takes both a and b, leaving only readme to :name.
        Router.route(context, "zz.files/a/b/readme")
        assertEquals(listOf("zz.files/*/:name|zz.files/a/b/readme|{name=readme}|null"), calls)
    }

    @Test
    fun theFirstMountedPatternThatMatchesWinsAndRemountingKeepsThePlace() {
        mount("zz.first*")
        mount("zz.first.second")
        Router.route(context, "zz.first.second")
        // Mounting zz.first* again keeps it ahead of zz.first.second, so it still wins.
        mount("zz.first*")
        Router.route(context, "zz.first.second")
        assertEquals(listOf("zz.first*", "zz.first*"), calls.map { it.substringBefore('|') })
    }

    @Test
    fun aRouteThatMatchesNothingOrHasNoContextDoesNothing() {
        mount("zz.only")
        // The extra segment fails the exact pattern, and a null context skips routing altogether.
        Router.route(context, "zz.only/extra")
        Router.route(null, "zz.only")
        assertTrue(calls.isEmpty())
    }
}
