/*
 * Builds a MeditationRepositoryImpl from a MeditationAPI and a Context, each taken from a
 * Provider. create() only stores the two providers. Each get() asks both providers again and hands
 * the values to newInstance, so any caching depends on the providers passed in.
 */
package br.com.quarenex.meditation_data;

import android.content.Context;

import br.com.quarenex.meditation_data.api.MeditationAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeditationRepositoryImpl_Factory implements Factory<MeditationRepositoryImpl> {
  public final Provider<MeditationAPI> apiProvider;

  public final Provider<Context> contextProvider;

  public MeditationRepositoryImpl_Factory(Provider<MeditationAPI> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MeditationRepositoryImpl get() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static MeditationRepositoryImpl_Factory create(Provider<MeditationAPI> apiProvider,
      Provider<Context> contextProvider) {
    return new MeditationRepositoryImpl_Factory(apiProvider, contextProvider);
  }

  // Can be called without providers when the caller already holds both objects; the API goes first
  // and the Context second.
  public static MeditationRepositoryImpl newInstance(MeditationAPI api, Context context) {
    return new MeditationRepositoryImpl(api, context);
  }
}
