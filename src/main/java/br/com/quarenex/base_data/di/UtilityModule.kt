/*
 * Binds the UtilityRepository interface to UtilityRepositoryImpl for Dagger, so injection points
 * receive the implementation under AppScope.
 */
package br.com.quarenex.base_data.di

import br.com.quarenex.base_data.UtilityRepository
import br.com.quarenex.base_data.UtilityRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
class UtilityModule {

    @AppScope
    @Provides
    fun provideUtilityRepository(repository: UtilityRepositoryImpl): UtilityRepository {
        return repository
    }

}
