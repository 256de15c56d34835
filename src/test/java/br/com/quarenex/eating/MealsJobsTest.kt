/*
 * Drives the meals screens end to end under Robolectric against the StandInServer. Each test
 * launches a route through AppHost, lets the app run until the expected request is recorded, then
 * reads the rendered views. The private helpers read views of whichever activity is on top, so
 * they only work after the launch or route that brings that screen up. Auth.auth is set before
 * each test so every request carries the demo token, and the host is closed after each one.
 */
package br.com.quarenex.eating

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.chat.ChatActivity
import br.com.quarenex.diary.*
import br.com.quarenex.eating.ui.day.DayMealsActivity
import br.com.quarenex.eating.ui.detail.MealDetailsActivity
import br.com.quarenex.router.Router
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MealsJobsTest {
    private val host = AppHost()
    /**
     * Joins every non-empty text under the view with ", ", so a title and a label read together as
     * "Calorias, 311 de 2055 kcal".
     */
    private fun text(id: Int) = host.view<View>(id).texts().joinToString()
    private fun shown(id: Int) = host.view<View>(id).visibility == View.VISIBLE
    private fun count(id: Int) = host.view<RecyclerView>(id).adapter!!.itemCount
    /**
     * Needs the add-meal sheet to be showing: dialog is null otherwise and the !! throws.
     */
    private fun sheetRow(i: Int) = dialog!!.window!!.decorView.findViewById<ViewGroup>(br.com.quarenex.app_components.R.id.containerMore)
        .getChildAt(i).findViewById<View>(br.com.quarenex.app_components.R.id.cardItemMore)

    @Before fun signIn() { Auth.auth = StandInServer.DEMO_TOKEN }
    @After fun close() = host.close()

    // J12: today's meals and totals from the stand-in; the add-meal sheet opens its routes
    @Test fun dayMealsShowTheMealsAndTotalsAndTheSheetOpensItsRoutes() {
        // launch returns the activity the route opened; host.request then keeps stepping the app
        // for up to 15 seconds until that path is recorded, and gives null if it never is.
        assertTrue(host.launch("cdi://meals.day") is DayMealsActivity)
        assertNotNull(host.request("/meals.day"))
        assertEquals("Calorias, 311 de 2055 kcal", text(R.id.titleMainNutri) + ", " + text(R.id.labelMainNutri))
        assertEquals(1, count(R.id.recyclerDayMeals))
        assertFalse(shown(R.id.textEmptyState))
        host.view<View>(R.id.buttonAddMeal).performClick(); host.settle()
        assertEquals(listOf("Registrar refeição", "Café da manhã", "Almoço", "Lanche", "Jantar"), dialog!!.window!!.decorView.texts())
        // The row at index 1 is the second entry of the sheet; it opens the chat, which posts the
        // logMeal chatbot id.
        sheetRow(1).performClick(); host.settle()
        assertTrue(host.top is ChatActivity)
        assertEquals("""{"chatbotId":"logMeal"}""", host.body("/chatbots.chat"))
    }

    // J13: the meal's details; deleting a food removes it there and in the stand-in; reopening shows the new totals
    @Test fun mealDetailsDeleteAFoodAndTheTotalsFollow() {
        // Ana's meal of today in stubs/data.json: seeded third, so its id is 1008 and its foods 1009-1011
        assertTrue(host.launch("cdi://meals.details?id=1008") is MealDetailsActivity)
        // The id travels as a JSON string here but as a number in the foods.remove body below.
        assertEquals("""{"id":"1008"}""", host.body("/meals.details"))
        assertEquals("Café da manhã", (host.view<Spinner>(R.id.spinnerTypeMealDetails).selectedItem))
        assertEquals("Pão integral, Banana, Iogurte natural", text(R.id.textDescriptionMealDetails))
        assertTrue(text(R.id.containerSummaryMealDetails).startsWith("Calorias, 311 kcal"))
        val foods = host.view<RecyclerView>(R.id.recyclerFoodsMealDetails)
        assertEquals(3, foods.adapter!!.itemCount)
        // Deleting the first row removes food 1009, the lowest of the meal's food ids, and the
        // list shrinks from 3 to 2.
        host.tap(foods, 0, R.id.buttonDeleteFoodLogItem)
        assertEquals("""{"id":1009}""", host.body("/foods.remove"))
        assertEquals(2, foods.adapter!!.itemCount)
        // Saving closes the details screen. Routing to the same id fetches the meal again, so 185
        // kcal comes from the server, not from the screen that deleted the food: 311 - 185 = 126
        // kcal left with it.
        host.view<View>(R.id.buttonSaveMealDetails).performClick(); host.settle()
        assertFalse(host.top is MealDetailsActivity)
        Router.route(host.top, "meals.details?id=1008"); host.settle()
        assertEquals(2, count(R.id.recyclerFoodsMealDetails))
        assertTrue(text(R.id.containerSummaryMealDetails).startsWith("Calorias, 185 kcal"))
        Router.route(host.top, "meals.day"); host.settle()
        assertEquals("185 de 2055 kcal", text(R.id.labelMainNutri))
    }

    // Recommendations (five slots, later entries ignored) while the weight is known, else the summary of every nutrient
    @Test fun recommendationCardOrSummaryAndEntriesPastTheFifthIgnored() {
        host.launch("cdi://meals.day")
        assertTrue(shown(R.id.cardMealsRecommendations)); assertFalse(shown(R.id.cardViewHeaderEat))
        val card = host.view<View>(R.id.cardMealsRecommendations).texts()
        // Dropping texts that start with a digit removes the values and keeps the five nutrient
        // names in order.
        assertEquals(listOf("Calorias", "Proteínas", "Carboidratos", "Gorduras", "Fibras"), card.filter { !it[0].isDigit() })
        // The stand-in's sixth nutrient is not shown
        assertFalse(card.any { "Sódio" in it || " mg" in it })
        // The weight goes straight to the server on a separate OkHttpClient, outside the app; only
        // the pull-to-refresh below makes the app load the changed profile.
        val http = OkHttpClient()   // the weight the edit-profile prompt posts
        http.newCall(Request.Builder().url(host.server.url() + "profile.weight").header("Authorization", StandInServer.DEMO_TOKEN)
            .post("""{"value":"0"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        // pull calls SwipeRefreshLayout's private mListener through reflection, as the user's
        // gesture would.
        host.pull(R.id.swipeDayMeals)
        assertFalse(shown(R.id.cardMealsRecommendations)); assertTrue(shown(R.id.cardViewHeaderEat))
        assertFalse(shown(R.id.titleHeaderEat))
        // Unlike the recommendations card, the summary lists all six nutrients, Sódio included.
        assertEquals("Calorias, 311 kcal, Proteínas, 13 g, Carboidratos, 54 g, Gorduras, 7 g, Fibras, 5 g, Sódio, 311 mg", text(R.id.containerMealResume))
    }

    /**
     * Id 7 is not among the server's meals, so an error dialog appears instead of the meal.
     */
    @Test fun aMealTheServerDoesNotKnowShowsTheError() {
        host.launch("cdi://meals.details?id=7")
        assertTrue(dialog!!.window!!.decorView.texts().contains("Refeição não encontrada"))
    }
}
