/*
 * Runs as a WorkManager coroutine job that reads a destination URL from its input data, fetches
 * step counts from GoogleFitManager and posts them through HealthAPI on the IO dispatcher. A
 * successful post is followed by routing an update event. Missing steps, an empty URL and any
 * thrown exception all go through retryOrError, which asks WorkManager to retry until the attempt
 * count reaches 4 and then reports failure.
 */
package br.com.quarenex.br.health_data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import br.com.quarenex.br.health_data.api.HealthAPI
import br.com.quarenex.br.health_data.models.BootstrapStepsRequest
import br.com.quarenex.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

class BootstrapStepsWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val TAG = "TagBootstrapStepsWorker"
        /**
         * This is the input data key the scheduler must fill with the destination URL; if the key
         * is absent, doWork uses an empty string, which leads to a retry.
         */
        const val URL = "url"
    }

    /**
     * Created directly from the application context each time a worker instance is built.
     */
    private val api: HealthAPI = HealthAPI(appContext)

    private fun retryOrError(url: String): Result {
        // runAttemptCount starts at 0, so runs 0 through 3 retry and the fifth run, with a count
        // of 4, fails, giving five runs in all.
        return if(runAttemptCount < 4) {
            Timber.tag(TAG).d("[sending days to $url  -> RETRY [$runAttemptCount]")
            Result.retry()
        } else {
            Timber.tag(TAG).d("[sending days to $url  -> FAILED")
            Result.failure()
        }
    }

    /***
     * Obtém os passos do Google Fit e os envia para a URL recebida em inputData.
     *
     * Se não houver passos, a URL estiver vazia ou o envio falhar, reagenda o trabalho
     * enquanto runAttemptCount < 4; depois disso, retorna falha.
     */
    override suspend fun doWork(): Result = coroutineScope {
        withContext(Dispatchers.IO) {
            val url = inputData.getString(URL) ?: ""

            // busca passos
            val daySteps = GoogleFitManager.bootstrapSteps(appContext)

            // tenta enviar
            if(daySteps != null && url.isNotEmpty()) {

                // toList turns the fetched steps into the list that the request carries.
                val request = BootstrapStepsRequest(bootstrap = daySteps.toList())

                Timber.tag(TAG).d("sending days to $url ")

                try {
                    // The return value is never inspected; only a thrown exception sends this run
                    // to retryOrError.
                    api.service.postBootstrapSteps(url, request)
                } catch (e: Exception) {
                    val reason = "[sending days to $url  -> EXC = " + e.message
                    Timber.tag(TAG).d(reason)
                    return@withContext retryOrError(url)
                }

                try {
                    Timber.tag(TAG).d("[sending days to $url  -> SUCCESS")
                    // Routing happens only after the upload, so if it throws, the retried run
                    // posts the same steps again.
                    Router.route(appContext, "event.update")
                    return@withContext Result.success()
                } catch (e: Exception) {
                    val reason = "[sending days to $url  -> EXC = " + e.message
                    Timber.tag(TAG).d(reason)
                    return@withContext retryOrError(url)
                }
            } else {
                // Null steps or an empty URL are handled like a failed send and count against the
                // same attempt limit.
                return@withContext retryOrError(url)
            }
        }
    }
}
