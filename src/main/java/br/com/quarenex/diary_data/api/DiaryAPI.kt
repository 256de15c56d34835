/*
 * Builds the diary Retrofit service from the BaseAPI setup.
 */
package br.com.quarenex.diary_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class DiaryAPI @Inject constructor(context: Context): BaseAPI(context) {

    /**
     * Created once, on first access.
     */
    val service: DiaryService by lazy {
        mount().create(DiaryService::class.java)
    }
}
