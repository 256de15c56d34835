package br.com.quarenex.br.health_data.di

import br.com.quarenex.br.health_data.repository.HealthRepository

/**
 * Implemented by the checked-in DaggerHealthComponent; DiaryComponent depends on it for the
 * repository.
 */
@HealthScope
interface HealthComponent {
    fun getHealthRepository(): HealthRepository
}
