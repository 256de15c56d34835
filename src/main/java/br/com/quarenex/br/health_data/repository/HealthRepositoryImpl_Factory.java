/*
 * Creates HealthRepositoryImpl objects for Dagger from a Context provider. DaggerHealthComponent
 * calls create() with its CoreComponent context provider, and each get() resolves a Context and
 * constructs a new repository through newInstance.
 */
package br.com.quarenex.br.health_data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HealthRepositoryImpl_Factory implements Factory<HealthRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public HealthRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HealthRepositoryImpl get() {
    return newInstance(contextProvider.get());
  }

  public static HealthRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new HealthRepositoryImpl_Factory(contextProvider);
  }

  public static HealthRepositoryImpl newInstance(Context context) {
    return new HealthRepositoryImpl(context);
  }
}
