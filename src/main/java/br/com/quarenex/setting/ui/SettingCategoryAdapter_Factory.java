/*
 * Builds SettingCategoryAdapter objects for Dagger from a Context provider: get() reads the
 * provider at call time and passes the result to newInstance, which constructs a new adapter on
 * every call.
 */
package br.com.quarenex.setting.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingCategoryAdapter_Factory implements Factory<SettingCategoryAdapter> {
  public final Provider<Context> contextProvider;

  public SettingCategoryAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingCategoryAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static SettingCategoryAdapter_Factory create(Provider<Context> contextProvider) {
    return new SettingCategoryAdapter_Factory(contextProvider);
  }

  /**
   * Static form for callers that already hold a Context; it skips the provider entirely.
   */
  public static SettingCategoryAdapter newInstance(Context context) {
    return new SettingCategoryAdapter(context);
  }
}
