/*
 * Supplies SettingViewModelFactory objects for Dagger. get() pulls a SettingRepository from its
 * provider and passes it to newInstance, which wraps it in a new factory on every call.
 */
package br.com.quarenex.setting.view_model;

import br.com.quarenex.setting_data.SettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingViewModelFactory_Factory implements Factory<SettingViewModelFactory> {
  public final Provider<SettingRepository> settingRepositoryProvider;

  public SettingViewModelFactory_Factory(
      Provider<SettingRepository> settingRepositoryProvider) {
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public SettingViewModelFactory get() {
    // The repository is resolved here, not in the constructor. This lets the provider chain be
    // wired before any repository exists.
    return newInstance(settingRepositoryProvider.get());
  }

  public static SettingViewModelFactory_Factory create(
      Provider<SettingRepository> settingRepositoryProvider) {
    return new SettingViewModelFactory_Factory(settingRepositoryProvider);
  }

  public static SettingViewModelFactory newInstance(SettingRepository settingRepository) {
    return new SettingViewModelFactory(settingRepository);
  }
}
