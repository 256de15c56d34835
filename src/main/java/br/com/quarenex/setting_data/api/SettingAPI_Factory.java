/*
 * Builds a new SettingAPI from the Context supplied by its provider each time get() is called.
 */
package br.com.quarenex.setting_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingAPI_Factory implements Factory<SettingAPI> {
  public final Provider<Context> contextProvider;

  public SettingAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingAPI get() {
    // No caching here: two get() calls produce two separate SettingAPI objects.
    return newInstance(contextProvider.get());
  }

  public static SettingAPI_Factory create(Provider<Context> contextProvider) {
    return new SettingAPI_Factory(contextProvider);
  }

  public static SettingAPI newInstance(Context context) {
    return new SettingAPI(context);
  }
}
