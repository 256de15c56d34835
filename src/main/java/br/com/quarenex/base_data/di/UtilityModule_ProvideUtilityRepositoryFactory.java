/*
 * Adapts UtilityModule's binding method to Dagger's Factory interface. get() resolves a
 * UtilityRepositoryImpl from the held provider and passes it, with the module, to
 * provideUtilityRepository, which delegates to the module's own method. The module and provider
 * are fixed at construction. The result is typed as UtilityRepository, so consumers receive the
 * interface rather than the implementation.
 */
package br.com.quarenex.base_data.di;

import br.com.quarenex.base_data.UtilityRepository;
import br.com.quarenex.base_data.UtilityRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideUtilityRepositoryFactory
    implements Factory<UtilityRepository> {
  public final UtilityModule module;

  public final Provider<UtilityRepositoryImpl> repositoryProvider;

  public UtilityModule_ProvideUtilityRepositoryFactory(
      UtilityModule module, Provider<UtilityRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UtilityRepository get() {
    return provideUtilityRepository(module, repositoryProvider.get());
  }

  public static UtilityModule_ProvideUtilityRepositoryFactory create(
      UtilityModule module, Provider<UtilityRepositoryImpl> repositoryProvider) {
    return new UtilityModule_ProvideUtilityRepositoryFactory(module, repositoryProvider);
  }

  public static UtilityRepository provideUtilityRepository(
      UtilityModule instance, UtilityRepositoryImpl repository) {
    // If the module's method returns null, this throws a NullPointerException with this message,
    // so null never reaches an injection site.
    return Preconditions.checkNotNull(
        instance.provideUtilityRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
