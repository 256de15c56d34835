/*
 * Builds a MeditationAPI from a Context supplied by a Provider. create() only stores the provider,
 * and every get() fetches the Context again and calls newInstance, which constructs a new
 * MeditationAPI each time, so sharing one instance needs a caching wrapper around this factory.
 */
package br.com.quarenex.meditation_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeditationAPI_Factory implements Factory<MeditationAPI> {
  public final Provider<Context> contextProvider;

  public MeditationAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MeditationAPI get() {
    return newInstance(contextProvider.get());
  }

  public static MeditationAPI_Factory create(Provider<Context> contextProvider) {
    return new MeditationAPI_Factory(contextProvider);
  }

  public static MeditationAPI newInstance(Context context) {
    return new MeditationAPI(context);
  }
}
