/*
 * Supplies JourneyAPI objects built from an Android Context. get asks the context provider for a
 * Context each time and hands it to newInstance, which constructs a new JourneyAPI on every call.
 */
package br.com.quarenex.journey_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyAPI_Factory implements Factory<JourneyAPI> {
  public final Provider<Context> contextProvider;

  public JourneyAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JourneyAPI get() {
    return newInstance(contextProvider.get());
  }

  public static JourneyAPI_Factory create(Provider<Context> contextProvider) {
    return new JourneyAPI_Factory(contextProvider);
  }

  public static JourneyAPI newInstance(Context context) {
    return new JourneyAPI(context);
  }
}
