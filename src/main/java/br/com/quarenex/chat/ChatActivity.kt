/*
 * Runs a scripted chat in which each successful response carries a next state: its bot messages
 * are shown one after another, then a footer input chosen by the state's type. Answers from option
 * buttons, the date picker or the text field are written into that state's answer and sent through
 * requestNextStep to presenter.performCall. Responses come in through handleMessage and failures
 * through handleRequestError. The user's echoed answer is held in messageToAdd and only joins the
 * list when the next successful response arrives. A "finished" state stores the auth token once
 * and routes elsewhere before the activity closes.
 */
package br.com.quarenex.chat

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.enableDisableView
import br.com.quarenex.app_components.extensions.hideKeyboard
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.app_components.extensions.showKeyboard
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.showDefault
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Debug
import br.com.quarenex.chat_data.model.ChatMessage
import br.com.quarenex.chat_data.model.request.LoginMessageResponse
import br.com.quarenex.events.Events
import br.com.quarenex.router.Router
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_chat.*
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import timber.log.Timber

class ChatActivity : BaseActivity() {

    /**
     * The list handed to the adapter; each change to it here is followed by a matching notify call
     * on the adapter.
     */
    private var chatMessages = mutableListOf<ChatMessage>()
    private lateinit var adapter: ChatAdapter
    /**
     * Layout of the option or date button pressed last; showLoadingOnButton swaps its label for a
     * spinner.
     */
    private var clickedButtonLayout: View? = null
    /**
     * Latest successful response. showInput and requestNextStep read its nextState, and the input
     * handlers write the answer into it. It must be set by handleMessage before either runs, or
     * the lateinit access throws.
     */
    private lateinit var requestData: LoginMessageResponse
    private var metadata: String? = null
    private var initState: String? = null
    /**
     * Read from the intent extras; when true, back asks for confirmation instead of leaving.
     */
    private var volatileChat = false
    /**
     * Limits auth token capture to once per conversation; startFromBeginning sets it back to true.
     */
    private var isFirstToken = true
    /**
     * Created on the first successful response. The delayed bot messages and the closing showInput
     * are posted here, so restarts and onDestroy can drop them all with one
     * removeCallbacksAndMessages(null). The 500 ms delays in the input listeners use their own
     * handlers.
     */
    private var messagesHandler: Handler? = null
    /**
     * Text input whose send button was last used; handleMessage calls enableDisableLoading on it
     * when the next success arrives, toggling its loading state back.
     */
    private var loginChatEditText: LoginChatEditText? = null
    private lateinit var presenter: ChatPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // Presenter gets the io scheduler for its work and the main thread scheduler for results.
        presenter = ChatPresenter(
                this,
                ThreadExecutor(Schedulers.io()),
                PostThreadExecutor(AndroidSchedulers.mainThread()))

        adapter = ChatAdapter(chatMessages, this)
        (recyclerChat.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerChat.adapter = adapter
        val mLayoutManager = LinearLayoutManager(this)
        // Stacking from the end keeps short conversations anchored at the bottom, as a chat reads.
        mLayoutManager.stackFromEnd = true

        recyclerChat.layoutManager = mLayoutManager

        startByIntent(intent)
    }

    /**
     * A null intent closes the activity. Otherwise the title is the diary item title when one is
     * passed, else the app name, and the chatbotId query parameter becomes the opening state. If
     * there are no extras, volatileChat and initState keep their previous values.
     */
    private fun startByIntent(intent: Intent?) {
        if (intent != null) {
            val bundle = intent.extras
            bundle?.run {
                if (getString("DIARY_ITEM_TITLE", null) == null) {
                    setupDefaultToolbar(this@ChatActivity, title = R.string.app_name, backgroundColorRes = R.color.defaultToolbarColor)
                } else {
                    setupDefaultToolbar(this@ChatActivity, titleText = getString("DIARY_ITEM_TITLE", null), onBackButtonPressed = { finish() }, backgroundColorRes = R.color.defaultToolbarColor)
                }
                volatileChat = getBoolean("VOLATILE_CHAT_EXTRAS", false)
                // The String? cast turns a missing key into null, so the opening request then goes
                // out without a state.
                initState = queryParameters["chatbotId"] as String?
            }

            startFromBeginning(initState, metadata)
        } else
            finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Each new intent rebuilds the toolbar and restarts the conversation from the beginning.
        startByIntent(intent)
    }

    private fun startFromBeginning(state: String? = null, metadata: String? = null) {
        hideKeyboard()
        // A new intent restarts the conversation from an empty list, with no pending answer or
        // queued message.
        messagesHandler?.removeCallbacksAndMessages(null)
        chatMessages.clear()
        messageToAdd = null
        // Lets the next finished state store an auth token again.
        isFirstToken = true
        // The whole list was cleared, so a full refresh is used rather than a ranged notify.
        adapter.notifyDataSetChanged()

        presenter.performCall(state, metadata)
    }

    /**
     * Echo of the user's last answer. It waits here until the server accepts the answer and is
     * added at the start of handleMessage. While it is non-null, the retry button shows the input
     * again instead of repeating the opening call.
     */
    private var messageToAdd: ChatMessage? = null
    /**
     * Appends one message and rebinds the row that was last until now. For example, after adding
     * the third message, row 1 is changed and row 2 is inserted.
     */
    internal fun addMessage(chatMessage: ChatMessage) {
        chatMessages.add(chatMessage)

        adapter.notifyItemChanged(chatMessages.size - 2)
        adapter.notifyItemInserted(chatMessages.size - 1)

        recyclerChat.smoothScrollToPosition(chatMessages.size)
    }

    /**
     * Does nothing unless the response succeeded and has a next state. The old footer is cleared,
     * the pending echo is added, and the response becomes requestData. Then each bot message is
     * posted at index × timeDelay. With Debug.chatAnim and three messages, they appear at 0, 2000
     * and 4000 ms and the input at 6000 ms. Without it, everything is posted at 0 ms and runs in
     * posting order.
     */
    fun handleMessage(loginMessageResponse: LoginMessageResponse) {
        if (loginMessageResponse.success) {
            loginMessageResponse.nextState?.let { nextState ->
                if (messagesHandler == null)
                    messagesHandler = Handler()

                footerView.removeAllViews()
                loginChatEditText?.enableDisableLoading()
                messageToAdd?.let { addMessage(it) }

                requestData = loginMessageResponse
                var messageCounter = 0
                val timeDelay = (if (Debug.chatAnim) 2000 else 0)
                nextState.messages?.let { messages ->
                    messages.forEach { messageDetail ->
                        messagesHandler!!.postDelayed({
                            // Timestamps are taken when each message actually appears, not when
                            // the response arrived.
                            runOnUiThread { addMessage(ChatMessage(ChatMessage.TYPE_NUMEE, messageDetail.text, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis())) }
                        }, timeDelay.toLong() * messageCounter)
                        messageCounter += 1
                    }
                }

                // Uses the same counter, so the input follows one delay step after the last
                // message.
                messagesHandler!!.postDelayed({
                    runOnUiThread {
                        showInput()
                    }
                }, timeDelay.toLong() * messageCounter)
            }
        }
    }

    /**
     * Shows a dialog that can't be dismissed; a null or empty message falls back to the default
     * text. Retry either brings back the current step's input or repeats the opening request, and
     * Quit closes the activity.
     */
    fun handleRequestError(message: String? = null) {
        val matDialog = SafeMaterialDialog(this@ChatActivity)
        if (matDialog != null) {
            matDialog.showDefault {
                title(R.string.error)
                if (message.isNullOrEmpty()) {
                    message(R.string.login_chat_unfortunately)
                } else {
                    message(text = message)
                }

                cancelable(false)
                cornerRadius(8.0f)
                positiveButton(R.string.retry, click = {
                    if (messageToAdd != null) {
                        // Shows the current step's input again in place of the loading one (the
                        // activity's footer: inside the dialog's lambda a bare footerView is the dialog's).
                        this@ChatActivity.footerView.removeAllViews()
                        showInput()
                    } else {
                        // With no pending answer, retry repeats the opening request with initState
                        // and metadata.
                        presenter.performCall(initState, metadata)
                    }
                })
                negativeButton(R.string.quit, click = { finish() })
            }
        }
    }

    /**
     * Acts only on the first call per conversation, and only when data has an authToken key. A
     * non-String token becomes null through as?. A missing userId is logged as the text "null"
     * through the string template.
     */
    private fun verifyAuthTokenInRequest(data: LinkedTreeMap<*, *>?) {
        if (data != null && data.containsKey("authToken") && isFirstToken) {
            Timber.tag("authh").d("contains auth")
            Auth.auth = data["authToken"] as? String
            Events.login("${data["userId"]}")
            isFirstToken = false
        }
    }

    /**
     * Chooses the footer from nextState.type. Typed states open a text input with a matching input
     * type and the state's keyboard, but no mask or placeholder. A null or unknown type falls
     * through to option buttons when options exist, otherwise to a plain text input with the
     * state's mask, placeholder and keyboard.
     */
    internal fun showInput() {
        val nextState = requestData.nextState
        when (nextState?.type) {
            "transition" -> {
                // A transition needs no user input: answer and echo are cleared and the next state
                // is requested at once.
                requestData.nextState?.answer = null
                messageToAdd = null
                requestNextStep()
                return
            }
            "birthdate" -> {
                showDatePicker()
                return
            }
            "cpf" -> {
                showTextInput(LoginChatEditText.ChatInputType.CPF, keyboard = requestData.nextState?.keyboard)
                return
            }
            "email" -> {
                showTextInput(LoginChatEditText.ChatInputType.EMAIL, keyboard = requestData.nextState?.keyboard)
                return
            }
            "mobile" -> {
                showTextInput(LoginChatEditText.ChatInputType.MOBILE, keyboard = requestData.nextState?.keyboard)
                return
            }
            "password" -> {
                showTextInput(LoginChatEditText.ChatInputType.PASSWORD, keyboard = requestData.nextState?.keyboard)
                return
            }
            "name" -> {
                showTextInput(LoginChatEditText.ChatInputType.NAME, keyboard = requestData.nextState?.keyboard)
                return
            }
            "finished" -> {
                // Before routing, any auth token in the finished state's data is stored.
                prepareToFinish()
                // When the query parameters include "chatbot", routing happens only if data has a
                // route. Otherwise it falls back to "main". The activity finishes in both cases.
                if (queryParameters.containsKey("chatbot")) {
                    requestData.nextState?.data?.get("route")?.let {
                        Router.route(this, it.toString())
                    }
                } else {
                    Router.route(this, requestData.nextState?.data?.get("route")?.toString()
                            ?: "main")
                }
                finish()
                return
            }
            "weight" -> {
                showTextInput(LoginChatEditText.ChatInputType.WEIGHT, keyboard = requestData.nextState?.keyboard)
                return
            }
            "height" -> {
                showTextInput(LoginChatEditText.ChatInputType.HEIGHT, keyboard = requestData.nextState?.keyboard)
                return
            }
            "number" -> {
                showTextInput(LoginChatEditText.ChatInputType.NUMBER, keyboard = requestData.nextState?.keyboard)
                return
            }
            "decimal" -> {
                showTextInput(LoginChatEditText.ChatInputType.DECIMAL, keyboard = requestData.nextState?.keyboard)
                return
            }
            else -> {
            }
        }

        if (!requestData.nextState?.options.isNullOrEmpty()) {
            showAnswers()
        } else
            showTextInput(LoginChatEditText.ChatInputType.TEXT, requestData.nextState?.mask, requestData.nextState?.placeholder, requestData.nextState?.keyboard)
    }

    /**
     * Builds one rounded button per option. It is only reached when options is non-empty, which
     * the !! relies on. A press shows the spinner, disables the footer and, after 500 ms, sets the
     * label as echo and the option's value as answer before requesting the next step.
     */
    private fun showAnswers() {
        val nextState = requestData.nextState
        val layoutToInflate = R.layout.footer_login_chat_single_choice_buttons_cdi
        val rootView = layoutInflater.inflate(layoutToInflate, null)
        val layoutButtonsContainer = rootView.findViewById<ViewGroup>(R.id.layout)

        nextState?.options!!.forEach {
            val optionValue = it.value
            val buttonLayoutToInflate: Int = R.layout.button_rounded_corner_cdi


            val button = layoutInflater.inflate(buttonLayoutToInflate, null)
            // A null label gives a blank button and a blank echo.
            val buttonLabel = (it.label ?: "")
            val roundedCornerButtonText = button.findViewById<TextView>(R.id.roundedCornerButtonText)
            roundedCornerButtonText.text = buttonLabel
            val clickableButton = button.findViewById<View>(R.id.roundedCornerButton)
            clickableButton.tag = it

            button.findViewById<View>(R.id.roundedCornerButton).setOnClickListener {
                clickedButtonLayout = button
                showLoadingOnButton(true)
                Handler().postDelayed({
                    runOnUiThread {
                        messageToAdd = ChatMessage(ChatMessage.TYPE_ANSWER, buttonLabel, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis())
                        requestData.nextState?.answer = optionValue
                        requestNextStep()
                    }
                }, 500) //delay em milissegundos

            }

            layoutButtonsContainer.addView(button)
        }

        // Adds without clearing; footerView was emptied earlier by handleMessage or by the retry
        // path.
        footerView.addView(rootView)

        hideKeyboard()
    }

    private fun showDatePicker() {
        val layoutToInflate = R.layout.footer_login_date_picker_cdi
        val rootView = layoutInflater.inflate(layoutToInflate, null)
        val roundedCornerButton = rootView.findViewById<View>(R.id.roundedCornerButton)
        val roundedCornerButtonText = rootView.findViewById<TextView>(R.id.roundedCornerButtonText)

        val datePicker = rootView.findViewById<DatePicker>(R.id.date_picker)

        // Selectable range runs from 100 years ago to 14 years ago.
        val max14Years = Calendar.getInstance()
        max14Years.add(Calendar.YEAR, -14)
        datePicker.maxDate = max14Years.timeInMillis

        val min100Years = Calendar.getInstance()
        min100Years.add(Calendar.YEAR, -100)
        datePicker.minDate = min100Years.timeInMillis

        val date = Calendar.getInstance()

        // Starts at today, which the picker moves to its maximum. DatePicker months are 0-based,
        // hence the +1.
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)
        ) { _, year, monthOfYear, dayOfMonth ->
            roundedCornerButtonText.text = getDateFormatted(dayOfMonth, monthOfYear + 1, year)
        }

        // On press, after 500 ms, the echo uses the displayed locale-formatted text and the answer
        // uses the picker's own values.
        roundedCornerButton.setOnClickListener {
            clickedButtonLayout = rootView
            showLoadingOnButton(true)

            Handler().postDelayed({
                runOnUiThread {
                    // Sent without zero padding as day/month/year, so 5 March 1990 becomes
                    // "5/3/1990".
                    val dateSelected = "${datePicker.dayOfMonth}/${datePicker.month + 1}/${datePicker.year}"
                    messageToAdd = ChatMessage(ChatMessage.TYPE_ANSWER, roundedCornerButtonText.text.toString(), System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis())
                    requestData.nextState?.answer = dateSelected
                    requestNextStep()

                }
            }, 500) //delay em milissegundos

        }

        // The init listener fires only on later changes, so the label is filled here from the
        // picker's starting date.
        roundedCornerButtonText.text = getDateFormatted(datePicker.dayOfMonth, datePicker.month + 1, datePicker.year)
        footerView.addView(rootView)

        hideKeyboard()
    }

    /**
     * Maps the keyboard string to a keyboard type; null or any other value gives TEXT.
     */
    private fun showTextInput(inputType: LoginChatEditText.ChatInputType, mask: String? = null, placeholder: String? = null, keyboard: String?) {
        val loginChatEditText = when (keyboard) {
            "number" -> {
                LoginChatEditText(this, inputType, LoginChatEditText.ChatKeyboardType.NUMBER, mask, placeholder)
            }
            "email" -> {
                LoginChatEditText(this, inputType, LoginChatEditText.ChatKeyboardType.EMAIL, mask, placeholder)
            }
            "phone" -> {
                LoginChatEditText(this, inputType, LoginChatEditText.ChatKeyboardType.PHONE, mask, placeholder)
            }
            "decimal" -> {
                LoginChatEditText(this, inputType, LoginChatEditText.ChatKeyboardType.DECIMAL, mask, placeholder)
            }
            else -> {
                LoginChatEditText(this, inputType, LoginChatEditText.ChatKeyboardType.TEXT, mask, placeholder)
            }
        }
        // A non-empty validation error is posted as a bot message after 500 ms and nothing is
        // sent.
        loginChatEditText.buttonMessage.setOnClickListener {
            val messageError = loginChatEditText.getValidationError()
            if (messageError != "") {
                // No request is sent, so the input leaves its loading state again once the error
                // shows and the user can correct it.
                this.loginChatEditText = loginChatEditText
                loginChatEditText.enableDisableLoading()
                Handler().postDelayed({
                    runOnUiThread {
                        addMessage(ChatMessage(ChatMessage.TYPE_NUMEE, messageError, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis()))
                        loginChatEditText.enableDisableLoading()
                    }
                }, 500) //delay em milissegundos

                return@setOnClickListener
            }
            val message = "${loginChatEditText.edtMessage.text}"
            // Whitespace-only text is ignored without feedback; other text is sent untrimmed.
            if (message.trim() != "") {
                this.loginChatEditText = loginChatEditText
                loginChatEditText.enableDisableLoading()

                Handler().postDelayed({
                    runOnUiThread {
                        // For password states the echo is a fixed run of asterisks, so neither the
                        // text nor its length shows; the answer still carries the typed text.
                        messageToAdd = if (requestData.nextState?.type == "password")
                            ChatMessage(ChatMessage.TYPE_ANSWER, "*********", System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis())
                        else
                            ChatMessage(ChatMessage.TYPE_ANSWER, message, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis())
                        requestData.nextState?.answer = message
                        requestNextStep()

                    }
                }, 500) //delay em milissegundos
            }
        }
        footerView.apply {
            // The input is placed in the footer and focused before the keyboard opens.
            loginChatEditText.addToContainer(this)
            loginChatEditText.setFocus()
        }
        showKeyboard()
    }

    /**
     * Only acts while the pressed button layout is still attached to a parent. INVISIBLE keeps the
     * label's space, so the button keeps its size while the spinner shows. The whole footer is
     * disabled with it and re-enabled on hide.
     */
    internal fun showLoadingOnButton(show: Boolean) {
        clickedButtonLayout?.let {
            if (it.parent != null) {
                with(it) {
                    if (show) {
                        findViewById<TextView>(R.id.roundedCornerButtonText).visibility = View.INVISIBLE
                        findViewById<ProgressBar>(R.id.roundedCornerButtonProgress).visibility = View.VISIBLE

                        footerView.enableDisableView(false)
                    } else {
                        findViewById<TextView>(R.id.roundedCornerButtonText).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.roundedCornerButtonProgress).visibility = View.GONE
                        footerView.enableDisableView(true)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the date from its parts with the dd/MM/yyyy pattern, then formats it in the device
     * locale's short style. On a parse failure it returns the raw day/month/year text. Both paths
     * assign text, so the result is never null despite the declared type.
     */
    private fun getDateFormatted(dayOfMonth: Int, monthOfYear: Int, year: Int): String? {
        var text: String? = null
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        try {
            val date = sdf.parse("$dayOfMonth/$monthOfYear/$year")
            val df = DateFormat.getDateInstance(DateFormat.SHORT)
            text = df.format(date)
        } catch (e: ParseException) {
            text = "$dayOfMonth/$monthOfYear/$year"
        }
        return text
    }


    private fun prepareToFinish() {
        // Takes the token from the finished state's data map, if one is there.
        return verifyAuthTokenInRequest(requestData.nextState?.data)
    }

    internal fun requestNextStep() {
        // Sends the whole next state, including the answer the input handler has just written into
        // it.
        return presenter.performCall(requestData.nextState)
    }

    /**
     * Confirmation shown only for volatile chats. The positive button closes the activity and the
     * negative button only dismisses the dialog.
     */
    private fun showQuitMessage() {
        val matDialog = SafeMaterialDialog(this@ChatActivity)

        matDialog?.showDefault {
            title(R.string.quit)
            message(R.string.are_you_right_message)
            positiveButton(click = { finish() })
            negativeButton(click = { })
        }
    }

    override fun onBackPressed() {
        // Volatile chats ask before leaving; others take the normal back behaviour.
        if (volatileChat)
            showQuitMessage()
        else
            super.onBackPressed()
    }


    override fun onDestroy() {
        // Queued messages and presenter work are torn down before the activity finishes destroying.
        messagesHandler?.removeCallbacksAndMessages(null)
        presenter.destroy()
        super.onDestroy()
    }
}
