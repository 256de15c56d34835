/*
 * Builds a TrainingRepositoryImpl from a TrainingAPI and a Context taken from two providers.
 * create and the constructor only store the providers; each get() asks both providers again and
 * hands the values to newInstance, so nothing is cached here and whether instances repeat depends
 * on the providers. Callers already holding both values can call newInstance directly.
 */
package br.com.quarenex.workoutdata;

import android.content.Context;

import br.com.quarenex.workoutdata.api.TrainingAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TrainingRepositoryImpl_Factory implements Factory<TrainingRepositoryImpl> {
  public final Provider<TrainingAPI> apiProvider;

  public final Provider<Context> contextProvider;

  public TrainingRepositoryImpl_Factory(Provider<TrainingAPI> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TrainingRepositoryImpl get() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static TrainingRepositoryImpl_Factory create(Provider<TrainingAPI> apiProvider,
      Provider<Context> contextProvider) {
    return new TrainingRepositoryImpl_Factory(apiProvider, contextProvider);
  }

  public static TrainingRepositoryImpl newInstance(TrainingAPI api, Context context) {
    return new TrainingRepositoryImpl(api, context);
  }
}
