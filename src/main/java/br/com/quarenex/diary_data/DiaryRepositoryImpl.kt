/*
 * Fetches one diary day through the Retrofit service and wraps the outcome in CdiResource, so
 * callers get a success or an error instead of an exception.
 */
package br.com.quarenex.diary_data

import android.content.Context
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.diary_data.api.DiaryAPI
import br.com.quarenex.diary_data.model.DiaryResult
import javax.inject.Inject

class DiaryRepositoryImpl @Inject constructor(
    val context: Context,
    val api: DiaryAPI
): DiaryRepository {

    override suspend fun getDiary(queryParams: HashMap<String, String>): CdiResource<DiaryResult> {
        try {
            val response = api.service.dayByDate(queryParams)
            return if(response.success) {
                CdiResource.success(response.result)
            } else {
                // A failed response with no error object yields an error with a null message.
                CdiResource.error(response.error?.message)
            }
        } catch (e: Exception) {
            // Network and parsing exceptions also become errors.
            return CdiResource.error(e)
        }
    }
}
