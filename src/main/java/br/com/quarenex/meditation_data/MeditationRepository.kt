/*
 * Suspending meditation lookups, each taking a map of string parameters and wrapping its model in
 * a CdiResource: a MeditationResult, a MeditationDetailsResult or a MeditationPlayResult.
 */
package br.com.quarenex.meditation_data

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.meditation_data.model.MeditationDetailsResult
import br.com.quarenex.meditation_data.model.MeditationPlayResult
import br.com.quarenex.meditation_data.model.MeditationResult

/**
 * Failures come back as CdiResource errors rather than as thrown exceptions.
 */
interface MeditationRepository {
    suspend fun getMeditations(request: HashMap<String, String>): CdiResource<MeditationResult>
    suspend fun getMeditationDetails(request: HashMap<String, String>): CdiResource<MeditationDetailsResult>
    suspend fun getMeditation(request: HashMap<String, String>): CdiResource<MeditationPlayResult>
}
