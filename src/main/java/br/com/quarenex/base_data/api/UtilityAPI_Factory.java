/*
 * Creates UtilityAPI objects for Dagger from a stored Context provider. Each get() resolves a
 * Context and hands it to newInstance, which constructs a new UtilityAPI every time.
 */
package br.com.quarenex.base_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityAPI_Factory implements Factory<UtilityAPI> {
  public final Provider<Context> contextProvider;

  public UtilityAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UtilityAPI get() {
    return newInstance(contextProvider.get());
  }

  public static UtilityAPI_Factory create(Provider<Context> contextProvider) {
    return new UtilityAPI_Factory(contextProvider);
  }

  public static UtilityAPI newInstance(Context context) {
    return new UtilityAPI(context);
  }
}
