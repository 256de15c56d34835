/*
 * Adapts HealthDataModule's binding method to Dagger's Factory interface. get() resolves a
 * HealthRepositoryImpl from the held provider and passes it, with the module, to
 * provideHealthRepository, which delegates to the module. DaggerHealthComponent wraps this factory
 * in DoubleCheck, so in that component get() runs only once. The result is exposed as the
 * HealthRepository interface.
 */
package br.com.quarenex.br.health_data.di;

import br.com.quarenex.br.health_data.repository.HealthRepository;
import br.com.quarenex.br.health_data.repository.HealthRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HealthDataModule_ProvideHealthRepositoryFactory
    implements Factory<HealthRepository> {
  public final HealthDataModule module;

  public final Provider<HealthRepositoryImpl> repositoryProvider;

  public HealthDataModule_ProvideHealthRepositoryFactory(
      HealthDataModule module, Provider<HealthRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HealthRepository get() {
    return provideHealthRepository(module, repositoryProvider.get());
  }

  public static HealthDataModule_ProvideHealthRepositoryFactory create(
      HealthDataModule module, Provider<HealthRepositoryImpl> repositoryProvider) {
    return new HealthDataModule_ProvideHealthRepositoryFactory(module, repositoryProvider);
  }

  public static HealthRepository provideHealthRepository(
      HealthDataModule instance, HealthRepositoryImpl repository) {
    // A null from the module's method throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        instance.provideHealthRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
