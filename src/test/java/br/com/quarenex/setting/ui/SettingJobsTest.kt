/*
 * Tests the settings screens, the notification switches, profile editing and logout against the
 * StandInServer, plus the view types of SettingItemAdapter and the updates of
 * SettingCategoryAdapter. Views are found by walking the whole tree of the top window and of any
 * showing dialog, so a helper like text fails the test, through first, when no shown view carries
 * the text. request pulls recorded requests off the server, stepping the app whenever none is
 * waiting. host.server.unreachable makes calls fail for the retry tests.
 */
package br.com.quarenex.setting.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.R
import br.com.quarenex.auth.Auth
import br.com.quarenex.chat.ChatActivity
import br.com.quarenex.setting_data.model.BaseSettingCategory
import br.com.quarenex.setting_data.model.BaseSettingItem
import br.com.quarenex.setting_data.model.CustomBaseSettingCategory
import br.com.quarenex.setting_data.model.CustomBaseSettingItem
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingJobsTest {
    /**
     * Created in setUp, so each test gets a fresh host.
     */
    private lateinit var host: AppHost

    @Before fun setUp() { host = AppHost(); Auth.auth = StandInServer.DEMO_TOKEN }
    @After fun tearDown() = host.close()

    /**
     * Depth-first list of the view and all its descendants, the view itself first.
     */
    private fun all(root: View = host.top!!.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    private fun views() = all() + (host.dialog()?.let { all(it.window!!.decorView) } ?: emptyList())
    private fun text(s: String) = views().first { (it as? TextView)?.text?.toString() == s && it.isShown }
    private fun shown(vararg s: String) = s.forEach { text(it) }
    private fun ids(id: Int) = all().filter { it.id == id }
    /**
     * Climbs from the view to the nearest ancestor with a click listener, so clicking a label
     * clicks its row; settle then lets the result run.
     */
    private fun click(v: View) { generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick(); host.settle() }
    private fun dialogButton(id: Int) { host.dialog()!!.findViewById<View>(id).performClick(); host.settle() }
    private fun switches() = ids(R.id.switchNotification).map { (it as Switch).isChecked }
    /**
     * A visible progressSwitchButton marks a switch whose change is still waiting for the server.
     */
    private fun spinners() = ids(R.id.progressSwitchButton).map { it.visibility == View.VISIBLE }
    /** The next request to [path], letting the app run while it comes. */
    private fun request(path: String): RecordedRequest {
        // Each empty poll steps the app once, with at most 300 polls; a request to another path is
        // taken off the server and dropped.
        repeat(300) { val r = host.server.takeRequest(0); if (r == null) host.step() else if (r.path!!.endsWith(path)) return r }
        throw AssertionError("no request to $path")
    }
    @Test
    fun settingsShowTheUsersPageAndTheirItemsRoute() {
        host.launch("cdi://settings")
        assertEquals(StandInServer.DEMO_TOKEN, request("/settings.setting").getHeader("Authorization"))
        shown("Configurações", "1.1.8 - 30", "Conta", "Editar perfil", "Notificações", "Sobre", "Sair da conta")
        click(text("Notificações"))
        request("/settings.notifications")
        shown("Lembrar de beber água")
    }

    @Test
    fun editProfileShowsTheUsersDataAndTheEditedNameAfterTheUpdate() {
        host.launch("cdi://profile.edit")
        request("/settings.editProfile")
        shown("Editar perfil", "Seus dados", "Ana Souza", "ana@example.com", "05/03/1990")
        // The edit button is searched under the Nome label's grandparent, the row that holds the
        // name.
        click(all(text("Nome").parent.parent as View).first { it.id == R.id.buttonEditProfile })
        host.dialog()!!.findViewById<EditText>(R.id.editTextDialog).setText("Ana Lima")
        dialogButton(R.id.buttonPositivePromptDialog)
        assertEquals("""{"value":"Ana Lima"}""", request("/profile.name").body.readUtf8())
        // The profile is fetched again after the update, and that second fetch is what shows the
        // new name.
        request("/settings.editProfile")
        host.settle()
        assertTrue(host.top is SettingActivity)
        shown("Ana Lima")
    }

    @Test
    fun aSwitchChangeIsKeptByTheServerAndShownOnReopening() {
        host.launch("cdi://notifications")
        request("/settings.notifications")
        assertEquals(listOf(true, true, true, false), switches())
        // Index 3, the only switch that was off, turns on: the body sets news to true, and only
        // its row shows the spinner until the reply.
        ids(R.id.switchNotification)[3].performClick()
        assertEquals(listOf(false, false, false, true), spinners())
        assertEquals("""{"news":true}""", request("/settings.setNotification").body.readUtf8())
        host.settle()
        // After the reply the switch stays on and every spinner is hidden; launching again shows
        // the server kept the change.
        assertEquals(listOf(true, true, true, true), switches())
        assertEquals(listOf(false, false, false, false), spinners())
        host.launch("cdi://notifications")
        assertEquals(listOf(true, true, true, true), switches())
    }

    @Test
    fun logoutFromSettingsEndsTheSessionAndStartsOverAtSignUp() {
        host.launch("cdi://settings")
        click(text("Sair da conta"))
        shown("Tem certeza de que deseja sair da conta?")
        dialogButton(R.id.buttonPositiveDefaultDialog)
        assertEquals(StandInServer.DEMO_TOKEN, request("/users.logout").getHeader("Authorization"))
        assertNull(Auth.auth)
        assertTrue(host.top is ChatActivity)
        shown("Criar minha conta")
        val call = Request.Builder().url(host.server.url() + "settings.setting").header("Authorization", StandInServer.DEMO_TOKEN)
            .post(ByteArray(0).toRequestBody()).build()
        assertEquals(401, OkHttpClient().newCall(call).execute().use { it.code })
    }

    @Test
    fun eachItemTypeHasItsLayoutAndOnlyEditableTextsHaveAnEditButton() {
        val items = listOf("avatar" to null, "button" to null, "menu" to null, "logout" to null, "switch" to null,
            "text" to true, "text" to false, "text" to null, "video" to null)
            .map { (t, e) -> CustomBaseSettingItem(BaseSettingItem().apply { type = t; editable = e; route = "zz" }) }
        val adapter = SettingItemAdapter(items.toMutableList())
        val holders = items.indices.map { i ->
            adapter.onCreateViewHolder(FrameLayout(host.app), adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }
        }
        // menu and logout share one holder, and so does text with editable null; only editable
        // true and false get the EditText holder.
        assertEquals(listOf("EditAvatar", "SettingButton", "SettingMenu", "SettingMenu", "Notification", "EditText", "EditText", "SettingMenu", "Unsupported"),
            holders.map { it.javaClass.simpleName.removeSuffix("ViewHolder") })
        // Positions 5 and 6 hold editable true and false: only the first shows the button.
        assertEquals(listOf(View.VISIBLE, View.GONE), holders.subList(5, 7).map { it.itemView.findViewById<View>(R.id.buttonEditProfile).visibility })
    }

    @Test
    fun aRefusedSwitchChangeOffersRetryAndCancelRestoresTheValue() {
        host.launch("cdi://notifications")
        // From here on the server refuses calls, so turning switch 1 ends in the retry dialog.
        host.server.unreachable = true
        ids(R.id.switchNotification)[1].performClick()
        host.settle()
        shown("Tentar novamente")
        dialogButton(R.id.buttonNegativeDefaultDialog)
        // Cancel puts back the previous values and hides every spinner.
        assertEquals(listOf(true, true, true, false), switches())
        assertEquals(listOf(false, false, false, false), spinners())
        ids(R.id.switchNotification)[1].performClick()
        host.settle()
        // The server is reachable again before Retry, so the retried change lands: remindMeals
        // becomes false.
        host.server.unreachable = false
        dialogButton(R.id.buttonPositiveDefaultDialog)
        assertEquals("""{"remindMeals":false}""", request("/settings.setNotification").body.readUtf8())
        assertEquals(listOf(true, false, true, false), switches())
    }

    @Test
    fun aSwitchUpdateReachesItsOwnCategoryAfterScrolling() {
        host.launch("cdi://notifications")
        val list = ids(R.id.recyclerCategorySetting)[0] as RecyclerView
        val adapter = list.adapter as SettingCategoryAdapter
        fun item(k: String, on: Boolean) = BaseSettingItem().apply { type = "switch"; key = k; title = "T$k"; enable = on }
        // Ten categories of two switches each, all off, so rows get recycled while scrolling.
        adapter.updateItems((0 until 10).map { c -> CustomBaseSettingCategory(BaseSettingCategory(listOf(item("${c}a", false), item("${c}b", false)), "C$c")) })
        // Scrolling down and back recycles the category rows, so the update below has to find the
        // row that shows category 0 now.
        listOf(3, 6, 9, 6, 3, 0).forEach { list.smoothScrollToPosition(it); host.settle() }
        adapter.updateSwitchItem(CustomBaseSettingItem(item("0a", true)))
        host.settle()
        // Only 0a turns on; its neighbour 0b stays off.
        assertEquals(listOf(true, false), switches().take(2))
        list.smoothScrollToPosition(9); host.settle()
        val titles = ids(R.id.textNotificationTitle).map { (it as TextView).text.toString() }
        // At the bottom, category 8 is in view and no row still shows T0a from category 0.
        assertTrue(titles.toString(), "T8a" in titles && "T0a" !in titles)
    }

    @Test
    fun aCategoryTitleShowsInARowThatHeldAnUntitledCategory() {
        host.launch("cdi://notifications")
        val adapter = (ids(R.id.recyclerCategorySetting)[0] as RecyclerView).adapter as SettingCategoryAdapter
        fun category(name: String?) = CustomBaseSettingCategory(BaseSettingCategory(listOf(BaseSettingItem().apply { type = "menu"; title = "M" }), name))
        // The same row first holds a category with a null name, then one named Conta, whose title
        // must then appear.
        adapter.updateItems(listOf(category(null)))
        host.settle()
        adapter.updateItems(listOf(category("Conta")))
        host.settle()
        shown("Conta")
    }

    @Test
    fun aFailedLogoutKeepsTheSessionUntilRetried() {
        host.launch("cdi://settings")
        host.server.unreachable = true
        click(text("Sair da conta"))
        dialogButton(R.id.buttonPositiveDefaultDialog)
        // The failed logout keeps the token and the settings screen.
        assertEquals(StandInServer.DEMO_TOKEN, Auth.auth)
        assertTrue(host.top is SettingActivity)
        host.server.unreachable = false
        // A dialog is still showing, and its positive button retries the logout.
        dialogButton(R.id.buttonPositiveDefaultDialog)
        assertNull(Auth.auth)
        assertTrue(host.top is ChatActivity)
    }


}
