package br.com.quarenex.br.health_data.repository

interface HealthRepository {
    /**
     * Today's steps, or null when Fit is not connected or the read fails.
     */
    suspend fun getTodaySteps(): Int?
}
