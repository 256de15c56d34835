/*
 * Binds JourneyRepository to JourneyRepositoryImpl for Dagger, so every injection within a
 * JourneyScope component shares one instance.
 */
package br.com.quarenex.journey_data.di

import br.com.quarenex.JourneyRepository
import br.com.quarenex.JourneyRepositoryImpl

import dagger.Module
import dagger.Provides

@Module
class JourneyDataModule {

    @JourneyScope
    @Provides
    fun provideJourneyRepository (
        repository: JourneyRepositoryImpl
    ): JourneyRepository = repository
}
