/*
 * Binds the repository interface to its injected implementation, so that within one meditation
 * scope every request for the repository gets the same instance.
 */
package br.com.quarenex.meditation_data.di

import br.com.quarenex.meditation_data.MeditationRepository
import br.com.quarenex.meditation_data.MeditationRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
class MeditationModule {

    @MeditationScope
    @Provides
    fun provideMeditationRepository(repository: MeditationRepositoryImpl): MeditationRepository {
        return repository
    }

}
