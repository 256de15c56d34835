/*
 * Suspending source of the journey; the wrapped JourneyResult may be null.
 */
package br.com.quarenex

import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.journey_data.model.JourneyResult

interface JourneyRepository {
    suspend fun getJourney(): CdiResource<JourneyResult?>
}
