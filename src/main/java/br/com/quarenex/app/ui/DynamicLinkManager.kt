/*
 * Resolves a Firebase Dynamic Link, taken from the activity's intent or from a given URL, and
 * reads its query parameters, which may be Base64-wrapped in "p". When a "/dynamic_link" URL
 * carries a "callback" parameter, that URL is posted through UtilityRepository. Any returned auth
 * token goes to Auth, and any returned route is opened with Router. The Firebase completion, the
 * failure listener and a main-looper timeout (10 s or 3 s) race on one shared AtomicBoolean. Only
 * the first to flip it acts. Nothing here clears the flag, so each instance handles at most one
 * link.
 */
package br.com.quarenex.app.ui

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import br.com.quarenex.app_components.extensions.serializeToMap
import br.com.quarenex.auth.Auth
import br.com.quarenex.base_api.Status
import br.com.quarenex.base_data.UtilityRepository
import br.com.quarenex.base_data.model.DynamicLinkResponse
import br.com.quarenex.router.Router
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * DynamicLinkManager gerencia dynamic links
 */
class DynamicLinkManager @Inject constructor(
    private val utilityRepository: UtilityRepository,
    val context: Context
) {

    /**
     * Tags
     */
    private val TAG_DL = "DynamicLinkManager"

    /**
     * Controla o timeout da request do DL
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Controle de ocorrencia do DL
     */
    private val timeoutFlag = AtomicBoolean(false)


    /**
     * Build Params
     */
    private fun getEncodedParams(url: Uri): Map<String, String> {
        // If "p" is present, the whole parameter set comes from its Base64 payload instead of the
        // link's own query.
        val crypted: String? = url.getQueryParameter("p")
        return if (crypted != null) {
            try {
                val decoded = Base64.decode(crypted, Base64.DEFAULT)
                splitQuery(Uri.parse("https://app.example/" + String(decoded, Charset.defaultCharset()))) // retornar o objeto
            } catch (e: Exception) {
                // Bad Base64 or any parse error yields an empty map, so no "callback" key is found
                // and the no-link path follows.
                mutableMapOf()
            }
        } else {
            // Without "p", the link's own query parameters are used as they are.
            splitQuery(url)
        }
    }

    /**
     * Tratamento da tarefa
     */
    private fun handleDynamicLinkTaskResult(
        task: Task<PendingDynamicLinkData>,
        activity: AppCompatActivity,
        dynamicLinkCallback: DynamicLinkCallback
    ) {


        // The flag is already claimed by the caller, so the pending timeout is removed to stop it
        // lingering on the handler.
        timeoutHandler.removeCallbacksAndMessages(null)
        // On a failed task, Task.result throws. The caller's catch turns that into
        // onFetchLinkError, which still reports no link.
        val dynamicLink = task.result?.link


        //se der sucesso e tudo for nao nulo
        if (task.isSuccessful && dynamicLink != null) {

            Timber.tag(TAG_DL).d(">>task foi sucesso")
            val url = dynamicLink.toString()
            val params = getEncodedParams(dynamicLink)
            Timber.tag(TAG_DL).d(url)
            if (url.contains("/dynamic_link") &&
                params.containsKey("callback")
            ) {

                Timber.tag(TAG_DL).d(">>acionou partner")

                // The return skips the call at the end, because handleDynamicPartner reports its
                // own outcome.
                handleDynamicPartner(params["callback"], activity, dynamicLinkCallback)
                return
            } else {
                Timber.tag(TAG_DL).d(">>nao acionou nenhum caso")
            }
        } else {
            Timber.tag(TAG_DL).d(">>task foi erro")
        }

        // Reached on a failed task, a null link, or a link that does not match the partner case.
        dynamicLinkCallback.whenThereIsNoLink()

    }

    /**
     * Trata o retorno do DL do partner
     */
    private fun handleDynamicPartner(
        url: String?,
        activity: AppCompatActivity,
        dynamicLinkCallback: DynamicLinkCallback
    ) {
        // A null callback skips straight to the no-link call at the end. A malformed % escape
        // makes URLDecoder throw, which also ends there.
        url?.let { callback ->
            try {
                // decode da url
                val decodedUrl = URLDecoder.decode(callback, "UTF-8")

                // chamada de get -> callback
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    // The request runs on the IO dispatcher inside the activity's lifecycle scope.
                    // It is cancelled if the activity is destroyed, and the callbacks below are
                    // invoked from that IO thread.
                    val result = utilityRepository.postCallback(decodedUrl)

                    when (result.status) {
                        Status.SUCCESS -> {
                            // A SUCCESS status alone is not enough; the response body must also
                            // report success = true.
                            if (result.data?.success == true) {
                                Timber.tag(TAG_DL)
                                    .d("Url ==> $decodedUrl ==> GET SUCCESS ==> METADATA: ${result?.data?.let { it.serializeToMap()}.toString()}")

                                // The token is stored before the route is followed.
                                result.data?.let {
                                    it.authToken?.let { token ->
                                        Auth.auth = token
                                    }
                                }

                                // cai no case de sucesso aqui
                                // lanca na activity após fazer o get
                                // aqui vem o COMPLETE depois do successo
                                result.data?.let {
                                    // afterLinkHandle is called only after routing. A missing
                                    // route or missing data reports no link instead.
                                    it.route?.let {
                                        Router.route(activity, it)
                                        dynamicLinkCallback.afterLinkHandle()

                                    } ?: dynamicLinkCallback.whenThereIsNoLink()
                                } ?: dynamicLinkCallback.whenThereIsNoLink()

                            } else {
                                Timber.tag(TAG_DL)
                                    .d("Url ==> $decodedUrl ==> GET ERROR")
                                dynamicLinkCallback.whenThereIsNoLink()
                            }
                        }// status == success
                        // Statuses other than SUCCESS and ERROR fall to else, which calls neither
                        // callback method.
                        Status.ERROR -> {
                            Timber.tag(TAG_DL).d("Url ==> $decodedUrl ==> GET ERROR")
                            dynamicLinkCallback.whenThereIsNoLink()
                        }
                        else -> Unit
                    }
                }
                // The return happens right after the coroutine starts, before the request
                // finishes, so it skips the no-link call below.
                return
            } catch (ex: Exception) {
                // falls through to the no-link callback
            }
        }
        dynamicLinkCallback.whenThereIsNoLink()
    }


    private fun onFetchLinkError(e: Exception, dynamicLinkCallback: DynamicLinkCallback) {
        Timber.tag(TAG_DL)
            .d(">>pegou a exception => ${e.message}")
        // Clears whatever is queued on the handler and then reports no link; timeoutFlag is left
        // as it is.
        timeoutHandler.removeCallbacksAndMessages(null)
        dynamicLinkCallback.whenThereIsNoLink()
    }

    private fun splitQuery(url: Uri): Map<String, String> {
        // Each name maps to its first decoded value, and a missing value maps to "". For example,
        // "?a=1&a=2&b" gives {a=1, b=""}.
        return url.queryParameterNames.associate { it!! to (url.getQueryParameter(it) ?: "") }
    }


    /**
     * Requisita o dynamic Link
     */
    fun fetchDynamicLink(activity: AppCompatActivity, dynamicLinkCallback: DynamicLinkCallback) {

        Timber.tag(TAG_DL).d(">>start")

        try {
                // Reads the link from the intent that launched the activity.
                FirebaseDynamicLinks.getInstance().getDynamicLink(activity.intent)
                    .addOnCompleteListener(object : OnCompleteListener<PendingDynamicLinkData> {
                        override fun onComplete(task:  Task<PendingDynamicLinkData>) {

                            Timber.tag(TAG_DL)
                                .d(">>success")

                            try {
                                // getAndSet both tests and claims the flag. If the activity is
                                // finishing, the flag is still set, so no callback fires here or
                                // from the timeout.
                                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {
                                    handleDynamicLinkTaskResult(task, activity, dynamicLinkCallback)
                                } // no timeout - fetch link
                            } catch (e: Exception) {
                                onFetchLinkError(e, dynamicLinkCallback)
                            }
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(exception: Exception) {

                            Timber.tag(TAG_DL)
                                .d(">>erro")

                            try {
                                // Same claim as the completion listener, so a failure after a
                                // timeout or completion does nothing.
                                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {
                                    dynamicLinkCallback.whenThereIsNoLink()
                                } // no timeout - failure on fetch link
                            } catch (e: Exception) {
                                onFetchLinkError(e, dynamicLinkCallback)
                            }
                        }
                    })

        } catch (e: Exception) {
            // Covers synchronous failures from getInstance or getDynamicLink; the timeout below is
            // still posted afterwards.
            onFetchLinkError(e, dynamicLinkCallback)
        }

        // Posted on the main looper after the listeners are attached. If no listener has claimed
        // the flag within 10000 ms, this reports no link.
        timeoutHandler.postDelayed(object : Runnable {
            override fun run() {
                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {

                    Timber.tag(TAG_DL)
                        .d(">>timeout")

                    dynamicLinkCallback.whenThereIsNoLink()
                } // no link / timeout handler
            }
        }, 10000) // 10 seconds timeout

    }


    /**
     * Requisita o dynamic Link pelo Dynamic Link
     */
    fun getDynamicLinkFromUrl(
        url: String,
        activity: AppCompatActivity,
        dynamicLinkCallback: DynamicLinkCallback
    ) {
        try {

            // An empty URL skips Firebase entirely.
            if (url.isNotEmpty()) {
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(Uri.parse(url))
                    .addOnCompleteListener(object : OnCompleteListener<PendingDynamicLinkData> {
                        override fun onComplete(task: Task<PendingDynamicLinkData>) {

                            try {
                                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {
                                    handleDynamicLinkTaskResult(task, activity, dynamicLinkCallback)
                                } // no timeout - fetch link
                            } catch (e: Exception) {
                                onFetchLinkError(e, dynamicLinkCallback)
                            }
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            try {
                                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {
                                    dynamicLinkCallback.whenThereIsNoLink()
                                } // no timeout - failure on fetch link
                            } catch (e: Exception) {
                                onFetchLinkError(e, dynamicLinkCallback)
                            }
                        }
                    })
            } else if (!timeoutFlag.getAndSet(true)) {
                // Reports no link at once and claims the flag without the isFinishing check, so
                // the later timeout does nothing.
                dynamicLinkCallback.whenThereIsNoLink()
            }
        } catch (e: Exception) {
            onFetchLinkError(e, dynamicLinkCallback)
        }

        // A shorter 3000 ms window than fetchDynamicLink, with the same first-claim rule.
        timeoutHandler.postDelayed(object : Runnable {
            override fun run() {
                if (!timeoutFlag.getAndSet(true) && !activity.isFinishing) {
                    dynamicLinkCallback.whenThereIsNoLink()
                } // no link / timeout handler
            }
        }, 3000)
    }

}
