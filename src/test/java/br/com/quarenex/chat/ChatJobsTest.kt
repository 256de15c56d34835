/*
 * Drives ChatActivity conversations in AppHost as a user would, then checks both the screen and
 * the JSON the server received. answer finds the current footer input, fills it and sends it, then
 * waits for the screen to settle. It taps an option, sets the date picker, or types character by
 * character into the edit text. chatRequests drains the server's recorded requests and keeps only
 * chatbots.chat bodies, so each call returns just what was sent since the previous call. Chat
 * animation is switched off before each test and the host is closed after each.
 */
package br.com.quarenex.chat

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app.AppHost
import br.com.quarenex.app.ui.MainActivity
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Debug
import br.com.quarenex.chat_data.model.ChatRequest
import br.com.quarenex.chat_data.model.request.ChatState
import br.com.quarenex.diary.find
import br.com.quarenex.popup.PopupActivity
import br.com.quarenex.router.Router
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatJobsTest {
    private val host = AppHost()

    /**
     * Debug.chatAnim is a shared flag, so it is reset before every test rather than once.
     */
    @Before fun noAnimation() { Debug.chatAnim = false }
    @After fun close() = host.close()

    /**
     * The cast throws if the top activity is not a ChatActivity, so callers use this only while a
     * chat is on screen.
     */
    private val chat get() = host.top as ChatActivity
    private val footer get() = chat.findViewById<ViewGroup>(R.id.footerView)

    private fun lastBubble(): String {
        val list = chat.findViewById<RecyclerView>(R.id.recyclerChat)
        // The holder exists only if the last adapter position is laid out; otherwise the !! fails.
        val last = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
        return last.findViewById<TextView>(R.id.txtChat).text.toString()
    }

    /** The chat requests the server received since the last call, as JSON bodies. */
    private fun chatRequests(): List<JsonObject> = generateSequence { host.server.takeRequest(0) }
        .filter { it.path!!.endsWith("chatbots.chat") }.map { JsonParser.parseString(it.body.readUtf8()).asJsonObject }.toList()

    /** Answers the step on screen as a user does: taps the option, picks the date or types key by key and sends. */
    private fun answer(input: String): String? {
        // An option is found by its text, but the click handler sits on its parent, which is what
        // gets clicked.
        val option = footer.find(input)
        val picker = footer.findViewById<DatePicker>(R.id.date_picker)
        val field = footer.findViewById<EditText>(R.id.edtMessage)
        // An option takes precedence over a date picker, and a picker over the text field. Typing
        // inserts one character at a time at the cursor, so any input formatting runs as the field
        // fills; "12345678909" shows as "123.456.789-09".
        when {
            option != null -> (option.parent as View).performClick()
            // "1990-03-05" gives y = 1990, m = 3 and d = 5; DatePicker months start at 0, so 2 is
            // passed, and the confirm button is then clicked.
            picker != null -> input.split("-").map { it.toInt() }.let { (y, m, d) -> picker.updateDate(y, m - 1, d) }
                .also { footer.findViewById<View>(R.id.roundedCornerButton).performClick() }
            else -> input.forEach { field.text!!.insert(field.selectionEnd, it.toString()) }
        }
        // Read before Send, so it is the text the field displayed; it is null when the step has no
        // text field.
        val shown = field?.text?.toString()
        // Send is clicked only when a text field exists, because options and the date picker
        // submit themselves.
        field?.let { footer.findViewById<View>(R.id.buttonSendMessage).performClick() }
        // A 600 ms quiet period lets the reply and the next question appear before the caller
        // asserts.
        host.settle(quietMillis = 600)
        return shown
    }

    /**
     * Looks inside the most recently shown dialog, so it must run after that dialog appears.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun signUpChatAnswersEveryInputTypeAndOpensMainWithTheNewToken() {
        host.launch()
        // A null in the third place means the step shows no text field, as with option and date
        // steps.
        val steps = listOf( // question, what the user enters, what the field shows
            Triple("Vamos começar?", "Criar minha conta", null), Triple("Como você se chama?", "Bia Lima", "Bia Lima"),
            Triple("Como você se identifica?", "Mulher", null), Triple("Quando você nasceu?", "1990-03-05", null),
            Triple("Qual é o seu CPF?", "12345678909", "123.456.789-09"), Triple("Qual é o seu e-mail?", "bia@example.com", "bia@example.com"),
            Triple("E o seu celular?", "11912345678", "(11) 91234-5678"), Triple("Crie uma senha", "segredo9", "segredo9"),
            Triple("Quanto você pesa", "61.5", "61.5"), Triple("E a sua altura", "170", "170"), Triple("Quantos copos", "8", "8"),
            Triple("qual peso você quer alcançar", "58.5", "58.5"), Triple("principal objetivo", "Dormir melhor", "Dormir melhor"))
        for ((question, input, shown) in steps) {
            // The failure message shows both the expected question and the bubble actually shown.
            assertTrue("$question / ${lastBubble()}", lastBubble().contains(question))
            // a birthdate lies in the past
            footer.findViewById<DatePicker>(R.id.date_picker)?.let { assertTrue(it.maxDate < System.currentTimeMillis()) }
            assertEquals(question, shown, answer(input))
        }
        // A new user gets the welcome popup over the main screen; back closes it
        val end = System.currentTimeMillis() + 20000
        // Steps the host for up to 20 seconds until the popup comes to the top.
        while (host.top !is PopupActivity && System.currentTimeMillis() < end) host.step()
        host.top!!.onBackPressed()
        host.settle()
        assertTrue(host.describe(), host.top is MainActivity)
        // The server issues the new account a token starting with "tk-".
        assertTrue(Auth.auth!!.startsWith("tk-"))
        assertEquals("Bia Lima", Auth.profile?.name)
        val answers = chatRequests().map { it["answer"]?.asString }
        // The list holds 15 entries for 13 steps. Index 0 is the opening call with no answer, and
        // index 3 is the transition after the name, also with no answer. Options send their
        // values, such as "new" and "female", not their labels. The date goes as 5/3/1990, and the
        // CPF and phone go in their formatted forms.
        assertEquals(listOf(null, "new", "Bia Lima", null, "female", "5/3/1990", "123.456.789-09", "bia@example.com", "(11) 91234-5678",
            "segredo9", "61.5", "170", "8", "58.5", "Dormir melhor"), answers)
    }

    @Test
    fun aDiaryItemOpensItsNamedChatbotUnderItsTitleAndTheChatEndsBackOnTheDiary() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch()
        // The diary item's title travels in the Bundle under DIARY_ITEM_TITLE and becomes the
        // chat's toolbar title.
        Router.route(host.top, "chatbot?chatbotId=humor", bundleOf("DIARY_ITEM_TITLE" to "Como você está hoje?"))
        host.settle()
        assertEquals("Como você está hoje?", chat.findViewById<TextView>(R.id.titleDefaultToolbar).text.toString())
        assertEquals("Oi, Ana Souza! Como você está se sentindo hoje?", lastBubble())
        answer("Bem")
        answer("Dormi bem")
        assertTrue(host.top is MainActivity)
        val bodies = chatRequests()
        // The opening request carries only chatbotId, and every later request still repeats it.
        assertEquals("{\"chatbotId\":\"humor\"}", bodies.first().toString())
        assertEquals(listOf("humor", "humor"), bodies.drop(1).map { it["chatbotId"].asString })
    }

    @Test
    fun blankAnswersAreIgnoredAndTransitionStepsAskTheNextOneAtOnce() {
        host.launch()
        answer("Criar minha conta")
        // Drains the requests made so far, so the next check sees only what the blank answer
        // sends.
        chatRequests()
        // Three spaces send nothing, and the Send button stays enabled for another try.
        answer("   ")
        assertTrue(chatRequests().isEmpty())
        assertTrue(footer.findViewById<View>(R.id.buttonSendMessage).isEnabled)
        // Clears the spaces left in the field, so "Bia" is not typed after them.
        footer.findViewById<EditText>(R.id.edtMessage).setText("")
        answer("Bia")
        // The name's reply is a transition: the app asks for the next step with no answer and no user action
        val (name, transition) = chatRequests()
        assertEquals("Bia" to "nameOk", name["answer"].asString to transition["stateId"].asString)
        assertTrue(!transition.has("answer"))
        assertEquals("Como você se identifica?", lastBubble())
    }

    @Test
    fun aServerErrorShowsTheDialogWhoseRetryResendsAndQuitCloses() {
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://chatbot?chatbotId=logMeal")
        answer("Almoço")
        answer("Arroz branco")
        // Drains the earlier answers, so only the rejected and accepted gram values are compared
        // below.
        chatRequests()
        // A bad answer: the server refuses it, Retry shows the input again and a good one goes on
        answer("12345")
        // The dialog shows the server's own error text for the refused answer.
        assertEquals("Escreva só o número de gramas.", dialogButton(R.id.md_text_message).text.toString())
        assertEquals("Tentar novamente", dialogButton(R.id.buttonPositiveDefaultDialog).text.toString())
        dialogButton(R.id.buttonPositiveDefaultDialog).performClick()
        host.settle()
        // After Retry the text field is back, and answer returns what it showed before sending.
        assertEquals("80", answer("80"))
        assertEquals(listOf("12345", "80"), chatRequests().map { it["answer"].asString })
        // A failed first call: Retry sends the same chatbot again; Quit closes the chat
        host.launch("cdi://chatbot?chatbotId=nope")
        assertEquals("Conversa não encontrada: nope", dialogButton(R.id.md_text_message).text.toString())
        // Retry sends the same first call again, which fails again and shows a new dialog, whose
        // negative button then closes the chat.
        dialogButton(R.id.buttonPositiveDefaultDialog).performClick()
        host.settle()
        dialogButton(R.id.buttonNegativeDefaultDialog).performClick()
        host.settle()
        assertEquals(listOf("nope", "nope"), chatRequests().map { it["chatbotId"].asString })
        assertTrue(host.top !is ChatActivity)
    }

    @Test
    fun theInputMovesToAnotherContainerAgainTakesItsKeyboardAndABarWithNoGoalYetStaysEmpty() {
        host.launch()
        // A plain text input with no keyboard type and null for the other three arguments.
        val input = LoginChatEditText(chat, LoginChatEditText.ChatInputType.TEXT, null, null, null)
        val (first, second) = FrameLayout(chat) to FrameLayout(chat)
        input.addToContainer(first)
        input.addToContainer(second)
        // Adding the input to a second container removes it from the first, so it lives in only
        // one place.
        assertEquals(0 to 1, first.childCount to second.childCount)
        // a text input with the e-mail keyboard gets the text keyboard for addresses
        val email = LoginChatEditText(chat, LoginChatEditText.ChatInputType.TEXT, LoginChatEditText.ChatKeyboardType.EMAIL, null, null)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.findViewById<EditText>(R.id.edtMessage).inputType)
        val bar = ProgressBar(chat)
        // With the values 3, 0 and 0, the bar's progress must stay 0.
        BasePresenter(ThreadExecutor(Schedulers.io()), PostThreadExecutor(AndroidSchedulers.mainThread())).setupBarCharts(bar, 3, 0, 0)
        assertEquals(0, bar.progress)
    }

    @Test
    fun chatStatesAndRequestsWithMessagesSerialize() {
        for (type in listOf(ChatState::class.java, ChatRequest::class.java))
            // Java serialization throws if any object reached from these models, such as the
            // message entries, is not Serializable; the test passes as long as no exception is
            // thrown.
            ObjectOutputStream(ByteArrayOutputStream()).writeObject(Gson().fromJson("""{"messages":[{"text":"Oi"}]}""", type))
    }
}
