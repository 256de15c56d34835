/*
 * Builds the TrainingService client lazily, only once, from BaseAPI's mount() on first access to
 * service.
 */
package br.com.quarenex.workoutdata.api

import android.content.Context

import br.com.quarenex.base_api.BaseAPI

import javax.inject.Inject

class TrainingAPI @Inject constructor(
    context: Context
) : BaseAPI(context) {

    val service: TrainingService by lazy {
        mount().create(TrainingService::class.java)
    }
}
