/*
 * Builds a DayMealsAdapter for the dependency graph: get pulls a Context from the held provider on
 * each call and passes it to newInstance, so every call yields a new adapter and nothing is cached
 * here.
 */
package br.com.quarenex.eating.ui.day;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DayMealsAdapter_Factory implements Factory<DayMealsAdapter> {
  public final Provider<Context> contextProvider;

  public DayMealsAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DayMealsAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static DayMealsAdapter_Factory create(Provider<Context> contextProvider) {
    return new DayMealsAdapter_Factory(contextProvider);
  }

  public static DayMealsAdapter newInstance(Context context) {
    return new DayMealsAdapter(context);
  }
}
