/*
 * Creates SettingRepositoryImpl objects from a Context provider and a SettingAPI provider. get()
 * resolves both at call time, and newInstance passes them to the constructor as Context first, API
 * second, building a new repository per call.
 */
package br.com.quarenex.setting_data;

import android.content.Context;

import br.com.quarenex.setting_data.api.SettingAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingRepositoryImpl_Factory implements Factory<SettingRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<SettingAPI> apiProvider;

  public SettingRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<SettingAPI> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SettingRepositoryImpl get() {
    // The Context provider is read before the API provider, so any failure in obtaining the
    // Context surfaces before the API is requested.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static SettingRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<SettingAPI> apiProvider) {
    return new SettingRepositoryImpl_Factory(contextProvider, apiProvider);
  }

  /**
   * Argument order matches the SettingRepositoryImpl constructor: Context, then SettingAPI.
   */
  public static SettingRepositoryImpl newInstance(Context context, SettingAPI api) {
    return new SettingRepositoryImpl(context, api);
  }
}
