/*
 * Supplies JourneyAdapter instances: get reads a Context from the held provider and builds a new
 * adapter through newInstance on each call, with no caching in this class.
 */
package br.com.quarenex.journey;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyAdapter_Factory implements Factory<JourneyAdapter> {
  public final Provider<Context> contextProvider;

  public JourneyAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JourneyAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static JourneyAdapter_Factory create(Provider<Context> contextProvider) {
    return new JourneyAdapter_Factory(contextProvider);
  }

  public static JourneyAdapter newInstance(Context context) {
    return new JourneyAdapter(context);
  }
}
