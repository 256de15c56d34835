/*
 * Implements HealthRepository by passing its injected Context to GoogleFitManager and returning
 * today's step count.
 */
package br.com.quarenex.br.health_data.repository

import android.content.Context

import br.com.quarenex.br.health_data.GoogleFitManager

import javax.inject.Inject

class HealthRepositoryImpl @Inject constructor(
    private val context: Context
) : HealthRepository {

    /**
     * The result may be null, and it is passed through from GoogleFitManager unchanged.
     */
    override suspend fun getTodaySteps(): Int? {
        return GoogleFitManager.getTodaySteps(context)
    }
}
