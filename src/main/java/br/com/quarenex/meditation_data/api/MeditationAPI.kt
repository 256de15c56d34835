/*
 * Exposes the meditation service built from the base client by mount(), created once on first
 * access.
 */
package br.com.quarenex.meditation_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import javax.inject.Inject

class MeditationAPI @Inject constructor(
    context: Context
) : BaseAPI(context) {

    val service: MeditationService by lazy { mount().create(MeditationService::class.java) }

}
