/*
 * Builds EatingRepositoryImpl from a Context and an EatingAPI. get pulls one value from each
 * provider, the context first and then the API, and passes both to newInstance. No instance is
 * cached here, so any scoping comes from whatever wraps this factory.
 */
package br.com.quarenex.eating_data;

import android.content.Context;

import br.com.quarenex.eating_data.api.EatingAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EatingRepositoryImpl_Factory implements Factory<EatingRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<EatingAPI> apiProvider;

  public EatingRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<EatingAPI> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public EatingRepositoryImpl get() {
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static EatingRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<EatingAPI> apiProvider) {
    return new EatingRepositoryImpl_Factory(contextProvider, apiProvider);
  }

  public static EatingRepositoryImpl newInstance(Context context, EatingAPI api) {
    return new EatingRepositoryImpl(context, api);
  }
}
