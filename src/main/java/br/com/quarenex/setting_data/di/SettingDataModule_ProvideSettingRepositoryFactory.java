/*
 * Adapts SettingDataModule's provideSettingRepository method into a Factory of the
 * SettingRepository interface. get() obtains a SettingRepositoryImpl from its provider, hands it
 * to the module method and returns that method's result as the interface type.
 */
package br.com.quarenex.setting_data.di;

import br.com.quarenex.setting_data.SettingRepository;
import br.com.quarenex.setting_data.SettingRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingDataModule_ProvideSettingRepositoryFactory implements Factory<SettingRepository> {
  public final SettingDataModule module;

  public final Provider<SettingRepositoryImpl> repositoryProvider;

  public SettingDataModule_ProvideSettingRepositoryFactory(SettingDataModule module,
      Provider<SettingRepositoryImpl> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingRepository get() {
    // The implementation is fetched first so the module method only ever receives an already-built
    // repository.
    return provideSettingRepository(module, repositoryProvider.get());
  }

  public static SettingDataModule_ProvideSettingRepositoryFactory create(
      SettingDataModule module, Provider<SettingRepositoryImpl> repositoryProvider) {
    return new SettingDataModule_ProvideSettingRepositoryFactory(module, repositoryProvider);
  }

  public static SettingRepository provideSettingRepository(SettingDataModule instance,
      SettingRepositoryImpl repository) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of passing null on to consumers.
    return Preconditions.checkNotNull(instance.provideSettingRepository(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
