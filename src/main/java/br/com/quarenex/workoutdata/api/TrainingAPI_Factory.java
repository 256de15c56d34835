package br.com.quarenex.workoutdata.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TrainingAPI_Factory implements Factory<TrainingAPI> {
  public final Provider<Context> contextProvider;

  public TrainingAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TrainingAPI get() {
    // Nothing is cached here, so every get() returns a fresh TrainingAPI built from the Context
    // the provider currently returns.
    return newInstance(contextProvider.get());
  }

  public static TrainingAPI_Factory create(Provider<Context> contextProvider) {
    return new TrainingAPI_Factory(contextProvider);
  }

  public static TrainingAPI newInstance(Context context) {
    return new TrainingAPI(context);
  }
}
