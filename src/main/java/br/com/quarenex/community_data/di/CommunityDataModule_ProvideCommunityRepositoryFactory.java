/*
 * Adapts CommunityDataModule's provideCommunityRepository method to a provider of the
 * CommunityRepository interface. Each get() first obtains a CommunityRepositoryImpl from its
 * provider, then passes it to the module method. A null result is rejected. It caches nothing
 * itself; DaggerCommunityComponent wraps it in DoubleCheck so one repository is shared.
 */
package br.com.quarenex.community_data.di;

import br.com.quarenex.community_data.CommunityRepository;
import br.com.quarenex.community_data.CommunityRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommunityDataModule_ProvideCommunityRepositoryFactory implements Factory<CommunityRepository> {
  public final CommunityDataModule module;

  public final Provider<CommunityRepositoryImpl> repositoryProvider;

  public CommunityDataModule_ProvideCommunityRepositoryFactory(CommunityDataModule module,
      Provider<CommunityRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CommunityRepository get() {
    return provideCommunityRepository(module, repositoryProvider.get());
  }

  public static CommunityDataModule_ProvideCommunityRepositoryFactory create(
      CommunityDataModule module, Provider<CommunityRepositoryImpl> repositoryProvider) {
    return new CommunityDataModule_ProvideCommunityRepositoryFactory(module, repositoryProvider);
  }

  public static CommunityRepository provideCommunityRepository(CommunityDataModule instance,
      CommunityRepositoryImpl repository) {
    // A module method returning null throws NullPointerException with this message, instead of
    // handing null to every class that depends on the repository.
    return Preconditions.checkNotNull(instance.provideCommunityRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
