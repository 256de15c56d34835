/*
 * Adapts EatingDataModule's provideEatingRepository method to a Factory so the graph can supply
 * EatingRepository. get obtains an EatingRepositoryImpl from its provider and passes it, together
 * with the module, to the static helper, which calls the module and rejects a null result.
 */
package br.com.quarenex.eating_data.di;

import br.com.quarenex.eating_data.EatingRepository;
import br.com.quarenex.eating_data.EatingRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EatingDataModule_ProvideEatingRepositoryFactory implements Factory<EatingRepository> {
  public final EatingDataModule module;

  public final Provider<EatingRepositoryImpl> repositoryProvider;

  public EatingDataModule_ProvideEatingRepositoryFactory(EatingDataModule module,
      Provider<EatingRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EatingRepository get() {
    return provideEatingRepository(module, repositoryProvider.get());
  }

  public static EatingDataModule_ProvideEatingRepositoryFactory create(EatingDataModule module,
      Provider<EatingRepositoryImpl> repositoryProvider) {
    return new EatingDataModule_ProvideEatingRepositoryFactory(module, repositoryProvider);
  }

  public static EatingRepository provideEatingRepository(EatingDataModule instance,
      EatingRepositoryImpl repository) {
    // A null return from the module throws a NullPointerException with this message instead of
    // letting null reach consumers of EatingRepository.
    return Preconditions.checkNotNull(instance.provideEatingRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
