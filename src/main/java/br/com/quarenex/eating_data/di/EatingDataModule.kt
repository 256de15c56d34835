/*
 * Tells Dagger to supply EatingRepositoryImpl wherever an EatingRepository is requested.
 */
package br.com.quarenex.eating_data.di

import br.com.quarenex.eating_data.EatingRepository
import br.com.quarenex.eating_data.EatingRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
class EatingDataModule {

    /**
     * Scoped, so one instance is reused within each EatingScope component.
     */
    @EatingScope
    @Provides
    fun provideEatingRepository(
        repository: EatingRepositoryImpl
    ): EatingRepository = repository
}
