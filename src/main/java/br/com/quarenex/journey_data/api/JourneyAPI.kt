/*
 * Creates the JourneyService from BaseAPI's mount() result on first access and reuses it
 * afterwards.
 */
package br.com.quarenex.journey_data.api

import android.content.Context

import br.com.quarenex.base_api.BaseAPI

import javax.inject.Inject

class JourneyAPI @Inject constructor(
    context: Context
): BaseAPI(context) {
    val service: JourneyService by lazy {
        mount().create(JourneyService::class.java)
    }
}
