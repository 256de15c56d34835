/*
 * Binds the HealthRepository interface to HealthRepositoryImpl, so consumers of the health
 * component depend only on the interface.
 */
package br.com.quarenex.br.health_data.di

import br.com.quarenex.br.health_data.repository.HealthRepository
import br.com.quarenex.br.health_data.repository.HealthRepositoryImpl

import dagger.Module
import dagger.Provides

@Module
class HealthDataModule {

    @HealthScope
    @Provides
    fun provideHealthRepository(repository: HealthRepositoryImpl): HealthRepository {
        // Returns the instance unchanged, and Dagger builds that instance through its @Inject
        // constructor.
        return repository
    }
}
