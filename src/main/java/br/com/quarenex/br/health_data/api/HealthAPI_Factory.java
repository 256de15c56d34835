/*
 * Creates HealthAPI objects for Dagger. create() stores a Context provider, and each get()
 * resolves a Context and passes it to newInstance, which constructs a new HealthAPI.
 */
package br.com.quarenex.br.health_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HealthAPI_Factory implements Factory<HealthAPI> {
  public final Provider<Context> contextProvider;

  public HealthAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HealthAPI get() {
    return newInstance(contextProvider.get());
  }

  public static HealthAPI_Factory create(Provider<Context> contextProvider) {
    return new HealthAPI_Factory(contextProvider);
  }

  public static HealthAPI newInstance(Context context) {
    return new HealthAPI(context);
  }
}
