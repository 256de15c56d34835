/*
 * Builds a chat-style input row from a layout: an emoji edit text, a send button and a progress
 * view. The secondary constructor sets the keyboard from a ChatInputType, using ChatKeyboardType
 * only for TEXT, and attaches a MaskWatcher to formatted inputs. PASSWORD also gets an eye icon
 * that toggles visibility on tap. addToContainer moves the inner container into another ViewGroup,
 * and enableDisableLoading swaps the button for the progress view only after that move.
 * setOnClickListener turns the whole row into a click target instead of a text field.
 */
package br.com.quarenex.chat

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.emoji.widget.EmojiAppCompatEditText

@SuppressLint("ViewConstructor")
class LoginChatEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val edtMessage: EmojiAppCompatEditText
    val buttonMessage: View
    val progress: View
    /**
     * Set only by addToContainer; enableDisableLoading checks isInitialized because reading a
     * lateinit property before it is set throws.
     */
    lateinit var container: View
    /**
     * The default EMAIL stays when the primary constructor is used, and only this property
     * changes; the secondary constructor overwrites it and configures edtMessage to match.
     */
    var inputType: ChatInputType = ChatInputType.EMAIL

    /**
     * Delegates to the primary constructor, so the layout is inflated and edtMessage bound before
     * this body runs. MOBILE, CPF and DATE use fixed masks and ignore the mask argument. NUMBER
     * and the keyboard branches add a MaskWatcher only when mask is non-null. EMAIL, PASSWORD,
     * WEIGHT, DECIMAL, NAME and HEIGHT ignore both mask and placeholder.
     */
    @SuppressLint("ClickableViewAccessibility")
    constructor(
        context: Context,
        inputType: ChatInputType,
        keyboardType: ChatKeyboardType?,
        mask: String?,
        placeholder: String?
    ) : this(context) {
        // The parameter shadows the property, so this. is needed to store it.
        this.inputType = inputType
        when (inputType) {
            ChatInputType.EMAIL -> edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ChatInputType.WEIGHT, ChatInputType.DECIMAL -> edtMessage.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            ChatInputType.PASSWORD -> {
                edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                // The right-hand drawable is set before handleWithPassword, whose touch test reads
                // compoundDrawables[2] to size the tap area.
                edtMessage.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_view_on), null
                )
                handleWithPassword(context)
            }
            ChatInputType.NAME -> edtMessage.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            ChatInputType.HEIGHT -> edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
            ChatInputType.MOBILE -> {
                edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
                edtMessage.addTextChangedListener(
                    MaskWatcher(
                        MaskWatcher.MaskType.MobileMask.mask,
                        edtMessage,
                        placeholder
                    )
                )
            }
            ChatInputType.CPF -> {
                edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
                edtMessage.addTextChangedListener(
                    MaskWatcher(
                        MaskWatcher.MaskType.CPFMask.mask,
                        edtMessage,
                        placeholder
                    )
                )
            }
            ChatInputType.DATE -> {
                edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
                edtMessage.addTextChangedListener(
                    MaskWatcher(
                        MaskWatcher.MaskType.DateMask.mask,
                        edtMessage,
                        placeholder
                    )
                )
            }
            ChatInputType.NUMBER -> {
                edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
                mask?.let {
                    edtMessage.addTextChangedListener(
                        MaskWatcher(
                            mask,
                            edtMessage,
                            placeholder
                        )
                    )
                }
            }

            else -> {
                // Reached only for TEXT, the one ChatInputType not matched above. keyboardType
                // then picks the keyboard, and a null keyboardType falls through to plain text.
                when (keyboardType) {
                    ChatKeyboardType.NUMBER -> {
                        edtMessage.inputType = InputType.TYPE_CLASS_NUMBER
                        mask?.let {
                            edtMessage.addTextChangedListener(
                                MaskWatcher(
                                    mask,
                                    edtMessage,
                                    placeholder
                                )
                            )
                        }
                    }
                    ChatKeyboardType.EMAIL -> {
                        edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        mask?.let {
                            edtMessage.addTextChangedListener(
                                MaskWatcher(
                                    mask,
                                    edtMessage,
                                    placeholder
                                )
                            )
                        }
                    }
                    ChatKeyboardType.PHONE -> {
                        edtMessage.inputType = InputType.TYPE_CLASS_PHONE
                        mask?.let {
                            edtMessage.addTextChangedListener(
                                MaskWatcher(
                                    mask,
                                    edtMessage,
                                    placeholder
                                )
                            )
                        }
                    }
                    ChatKeyboardType.DECIMAL -> {
                        edtMessage.inputType =
                            InputType.TYPE_CLASS_NUMBER or
                                    InputType.TYPE_NUMBER_FLAG_DECIMAL
                        mask?.let {
                            edtMessage.addTextChangedListener(
                                MaskWatcher(
                                    mask,
                                    edtMessage,
                                    placeholder
                                )
                            )
                        }
                    }
                    ChatKeyboardType.TEXT, null -> {
                        edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_VARIATION_NORMAL
                        mask?.let {
                            edtMessage.addTextChangedListener(
                                MaskWatcher(
                                    mask,
                                    edtMessage,
                                    placeholder
                                )
                            )
                        }
                    }
                }
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleWithPassword(context: Context) {
        // A tap on the right compound drawable toggles the password visibility
        edtMessage.setOnTouchListener(object : OnTouchListener {
            // Starts true to match the ic_view_on icon and password input type that the
            // constructor sets.
            private var mIsHide = true
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Reacts only to a finger lift whose x lies within the drawable's width from the
                // right edge. For example, a 400 px field with a 48 px icon reacts when x >= 352.
                if (event.action == MotionEvent.ACTION_UP &&
                    event.x >= edtMessage.width -
                    edtMessage.compoundDrawables[2].bounds.width()
                ) {
                    if (mIsHide) {
                        edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_VARIATION_NORMAL
                        edtMessage.setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            ContextCompat.getDrawable(context, R.drawable.ic_view_off), null
                        )
                        // mIsHide was true here, so it becomes false; the else branch sets it back
                        // to true.
                        mIsHide = !mIsHide
                    } else {
                        edtMessage.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_VARIATION_PASSWORD
                        edtMessage.setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            ContextCompat.getDrawable(context, R.drawable.ic_view_on), null
                        )
                        mIsHide = true
                    }
                    // Consuming the tap keeps the EditText from also handling it, for example by
                    // moving the cursor. Other touches return false and behave normally.
                    return true
                }
                return false
            }
        })
    }

    /**
     * Must run before enableDisableLoading has any effect, since it is the only place container is
     * set.
     */
    fun addToContainer(parent: ViewGroup) {
        // Once moved out, the container is no longer found under this view: the one kept is moved.
        container = findViewById<View>(R.id.container) ?: container
        // addView throws for a view that already has a parent, so the container is detached from
        // its current one first.
        if (container.parent != null) {
            (container.parent as ViewGroup).removeView(container)
        }
        parent.addView(container)
    }

    /**
     * Each call flips the state by reading the progress view. If progress is visible, it becomes
     * GONE and the button comes back enabled. Otherwise progress shows and the button is hidden
     * and disabled. Does nothing until container is set and attached to a parent.
     */
    fun enableDisableLoading() {
        if (::container.isInitialized
            && container.parent != null
        ) {
            if (progress.visibility != View.VISIBLE) {
                progress.visibility = View.VISIBLE
                buttonMessage.visibility = View.INVISIBLE
                // INVISIBLE keeps the button's space in the layout. Disabling also blocks clicks
                // on the button and all of its children.
                enableDisableView(buttonMessage, false)
            } else {
                progress.visibility = View.GONE
                buttonMessage.visibility = View.VISIBLE
                enableDisableView(buttonMessage, true)
            }
        }
    }

    /**
     * Sets enabled on view and, when view is a ViewGroup, recursively on every descendant, depth
     * first.
     */
    fun enableDisableView(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            if (view is ViewGroup) {
                for (idx in 0 until view.childCount) {
                    enableDisableView(view.getChildAt(idx), enabled)
                }
            }
    }

    fun getValidationError(): String {
        return ""
    }

    fun setFocus() {
        edtMessage.requestFocus()
        // bringToFront raises the button above its siblings in this layout's drawing and touch
        // order.
        buttonMessage.bringToFront()
    }

    /**
     * Routes one listener to the row, the text field and the button. The text field is made
     * non-focusable, so a tap fires the listener instead of focusing it for typing.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        super.setOnClickListener(onClickListener)
        edtMessage.isFocusable = false
        edtMessage.setOnClickListener(onClickListener)
        buttonMessage.setOnClickListener(onClickListener)
    }

    /**
     * Each constant carries an Int value, but the keyboard setup above switches on the constants
     * themselves.
     */
    enum class ChatInputType(val inputType: Int) {
        TEXT(0),
        EMAIL(1),
        PASSWORD(2),
        WEIGHT(3),
        HEIGHT(4),
        DATE(5),
        MOBILE(6),
        CPF(7),
        NAME(8),
        NUMBER(9),
        DECIMAL(10)
    }

    enum class ChatKeyboardType(val keyboardType: Int) {
        TEXT(0),
        NUMBER(1),
        DECIMAL(2),
        EMAIL(3),
        PHONE(4)
    }

    /**
     * Runs as part of the primary constructor, before any secondary constructor body, so the views
     * are bound before the input type is configured.
     */
    init {
        inflate(context, R.layout.footer_login_chat_text_input_cdi, this)
        edtMessage = findViewById(R.id.edtMessage)
        buttonMessage = findViewById(R.id.buttonSendMessage)
        progress = findViewById(R.id.buttonSendMessageProgress)
    }
}
