/*
 * Shows a chat as a RecyclerView list with two row layouts, one for incoming messages and balloons
 * and one for answers. An incoming message loaded less than elipsisTime milliseconds ago first
 * shows a dots view. A delayed task on the main thread then reveals its text, and the row tag ties
 * that task to the message still bound. The adapter keeps the list it was built with and
 * setChatList replaces that list's contents in place.
 */
package br.com.quarenex.chat

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.quarenex.base_api.Debug
import br.com.quarenex.chat_data.model.ChatMessage

import java.text.DateFormat

import timber.log.Timber

class ChatAdapter(private val chats:MutableList<ChatMessage>, private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Milliseconds a message shows the dots after its loadTimestamp; it is read on every bind, so
     * a change applies to rows bound afterwards.
     */
    var elipsisTime = 1000
    /**
     * Set to true in init and not changed here, so setTimeOnChat hides the time on every row.
     */
    val isFromLogin:Boolean

    /**
     * True only while onBindViewHolder runs.
     */
    var onBind = true

    init {
        isFromLogin = true
    }

    /**
     * Remaining dots time: with Debug.chatAnim on and the default 1000, a message loaded 300 ms
     * ago gives 700. With it off, the reveal is posted with no delay.
     */
    private fun getDotsAnimationTime(chat: ChatMessage): Long {
        return if (Debug.chatAnim) elipsisTime - (System.currentTimeMillis() - chat.loadTimestamp) else 0
    }

    inner class LoginChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtChat: TextView = itemView.findViewById(R.id.txtChat)
        var viewAnimation: View? = itemView.findViewById(R.id.viewAnimation)
        var imgThumb: View? = itemView.findViewById(R.id.imgThumb)
        var textTime: TextView = itemView.findViewById(R.id.txtTimeNumee)

    }

    inner class LoginChatAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtChat: TextView =  itemView.findViewById(R.id.txtChat)
        var textTime: TextView =  itemView.findViewById(R.id.txtTimeAnswer)
    }

    fun setTimeOnChat(textView: TextView, timeInMillis: Long) {
        if (!isFromLogin) {
            textView.text = DateUtils.millisToSimpleTime(timeInMillis)
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Shows the date above the first row, or above a row whose day of the year differs from the
     * previous row's; a zero timestamp always hides it.
     */
    private fun showHideTextDate(textView: TextView, position: Int) {
        if (position == 0 ||
                DateUtils.getDayofTheYear(chats[position].timestamp) - DateUtils.getDayofTheYear(chats[position - 1].timestamp) != 0) {
            textView.visibility = View.VISIBLE
            textView.text = DateUtils.getFormatedDateFromMillis(chats[position].timestamp)
        } else {
            textView.visibility = View.GONE
        }
        if (chats[position].timestamp == 0L) textView.visibility = View.GONE
    }


    override fun getItemCount(): Int {
        return chats.size
    }

    /**
     * The message's type is the view type, so onCreateViewHolder receives ChatMessage type
     * constants.
     */
    override fun getItemViewType(position: Int): Int {
        return chats[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind = true
        val chat = chats[position]
        DateFormat.getDateInstance(DateFormat.MEDIUM)

        when (holder.itemViewType) {
            ChatMessage.TYPE_NUMEE, ChatMessage.TYPE_BALLOON -> {
                val view = holder as LoginChatViewHolder
                view.txtChat.text = chat.message
                // Cleared so a reused row shows no earlier time before the reveal.
                view.textTime.text = ""
                // Marks the message this holder shows, so a reveal posted for an earlier one does nothing.
                view.itemView.tag = chat
                // Still inside the dots window, so the text stays hidden until the delayed reveal;
                // otherwise it is shown at once.
                if (System.currentTimeMillis() < chat.loadTimestamp + elipsisTime) {
                    view.txtChat.visibility = View.GONE
                    view.viewAnimation?.visibility = View.VISIBLE

                    // Handler() uses the looper of the calling thread, which during binding is the
                    // main thread.
                    Handler().postDelayed({
                        (view.itemView.context as Activity).runOnUiThread {
                            // !== compares identity, so a distinct but equal ChatMessage counts as
                            // a different binding.
                            if (view.itemView.tag !== chat) return@runOnUiThread
                            view.txtChat.visibility = View.VISIBLE
                            setTimeOnChat(view.textTime, chat.timestamp)
                            view.viewAnimation?.visibility = View.GONE
                        }
                    }, getDotsAnimationTime(chat))
                } else {
                    view.txtChat.visibility = View.VISIBLE
                    setTimeOnChat(view.textTime, chat.timestamp)
                    view.viewAnimation?.visibility = View.GONE
                }
                // Reset on every bind because holders are reused; INVISIBLE keeps the thumb's
                // space in the layout.
                view.imgThumb?.visibility = View.INVISIBLE

                // The thumb is shown only on the last message of a consecutive group
                if (chat.type != ChatMessage.TYPE_BALLOON) {
                    val thumb = view.imgThumb
                    // Visible unless a next row exists and is TYPE_NUMEE or
                    // TYPE_EXERCISE_SUGGESTION. In NUMEE, NUMEE, ANSWER only the second NUMEE gets
                    // it, and the final row always does.
                    if (!(position != chats.size - 1 && (chats[position + 1].type == ChatMessage.TYPE_NUMEE || chats[position + 1].type == ChatMessage.TYPE_EXERCISE_SUGGESTION))) {
                        thumb?.visibility = View.VISIBLE
                    }
                }
            }
            ChatMessage.TYPE_ANSWER -> {
                val view = holder as LoginChatAnswerViewHolder
                setTimeOnChat(view.textTime, chat.timestamp)
                Timber.tag("ChatMessage_TYPE_ANSWER").d(DateUtils.millisToSimpleTime(chat.timestamp))
                view.txtChat.text = chat.message
            }
        }
        onBind = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only TYPE_NUMEE and TYPE_BALLOON get the incoming layout; any other type gets the answer
        // layout.
        val view = when (viewType) {
            ChatMessage.TYPE_NUMEE, ChatMessage.TYPE_BALLOON -> {
                layoutInflater.inflate(R.layout.row_login_chat_cdi, parent, false).apply {
                    // Moves roundedCornerButton to the end of its parent's drawing order, so it
                    // draws over its siblings.
                    findViewById<View>(R.id.roundedCornerButton).bringToFront()
                }.let {
                    LoginChatViewHolder(it)
                }
            }
            else -> {
                layoutInflater.inflate(R.layout.row_login_chat_answer_cdi, parent, false).apply {
                    findViewById<View>(R.id.roundedCornerButton).bringToFront()
                }.let {
                    LoginChatAnswerViewHolder(it)
                }
            }
        }
        return view
    }

    /**
     * Clears and refills the same list the adapter was built with, so the caller's reference sees
     * the change; notifyDataSetChanged rebinds every row.
     */
    fun setChatList(chatList:List<ChatMessage>) {
        chats.clear()
        chats.addAll(chatList)
        notifyDataSetChanged()
    }
}
