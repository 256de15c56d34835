/*
 * Posts chat state to the onboarding endpoint and hands the outcome back to ChatActivity. Each
 * call hides the keyboard and runs the request through execute. A response with success set goes
 * to handleMessage; otherwise its error message, possibly null, goes to handleRequestError. A
 * failed request calls handleRequestError with no argument. Subscriptions go into
 * compositeDisposable, so destroy cancels any still pending.
 */
package br.com.quarenex.chat

import br.com.quarenex.app_components.extensions.hideKeyboard
import br.com.quarenex.base_api.extensions.linkedTreeMapFromString
import br.com.quarenex.chat_data.api.ChatAPI
import br.com.quarenex.chat_data.model.request.ChatState

import io.reactivex.rxkotlin.addTo

class ChatPresenter(val activity: ChatActivity,
                    subscriberOn: ThreadExecutor, observerOn: PostThreadExecutor)
    : BasePresenter(subscriberOn, observerOn) {

    private val api = ChatAPI(activity)

    /**
     * Passes the given state through unchanged, null included.
     */
    fun performCall(state: ChatState?) {
        activity.hideKeyboard()
        execute(api.service.postOnboarding(state))
                .subscribe({ response ->
                    if (response.success) {
                        activity.handleMessage(response)
                    } else activity.handleRequestError(response.error?.message)
                }, { error ->
                    activity.handleRequestError()
                }).addTo(compositeDisposable)

    }

    /**
     * Both arguments default to null; metadata, when given, is parsed into the request's data map,
     * otherwise data is left as ChatState sets it.
     */
    fun performCall(state: String? = null, metadata: String? = null) {
        val chatState = ChatState(state)
        if (metadata != null) {
            chatState.data = linkedTreeMapFromString(metadata)
        }
        activity.hideKeyboard()
        execute(api.service.postOnboarding(chatState))
                .subscribe({ response ->
                    if (response.success) {
                        activity.handleMessage(response)
                    } else activity.handleRequestError(response.error?.message)
                }, { error ->
                    // The Java member, as the stdlib's printStackTrace calls it: kotlinc's
                    // -Xuse-old-class-files-reading cannot reach the stdlib one from here.
                    (error as java.lang.Throwable).printStackTrace()
                    activity.handleRequestError()
                }).addTo(compositeDisposable)
    }
}
