/*
 * Suspending diary fetch; the caller's query parameters go in as string pairs.
 */
package br.com.quarenex.diary_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.diary_data.model.DiaryResult

interface DiaryRepository {
    suspend fun getDiary(queryParams: HashMap<String, String>): CdiResource<DiaryResult>
}
