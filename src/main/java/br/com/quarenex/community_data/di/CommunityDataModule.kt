/*
 * Dagger module that binds the repository interface to its injected implementation, keeping a
 * single instance within CommunityScope.
 */
package br.com.quarenex.community_data.di

import br.com.quarenex.community_data.CommunityRepository
import br.com.quarenex.community_data.CommunityRepositoryImpl
import dagger.Module
import dagger.Provides

@Module
class CommunityDataModule {

    @Provides
    @CommunityScope
    fun provideCommunityRepository(repository: CommunityRepositoryImpl): CommunityRepository {
        return repository
    }
}
