/*
 * Retrofit interface with one suspending call that POSTs a BootstrapStepsRequest body to the URL
 * passed in, instead of a fixed path, and parses the reply as a BaseResponse.
 */
package br.com.quarenex.br.health_data.api

import br.com.quarenex.base_api.model.BaseResponse
import br.com.quarenex.br.health_data.models.BootstrapStepsRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface HealthService {

    /**
     * The url comes from the permission.health.steps route.
     */
    @POST
    suspend fun postBootstrapSteps(
        @Url url: String,
        @Body request: BootstrapStepsRequest
    ): BaseResponse
}
