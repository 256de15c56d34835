/*
 * Supplies MealDetailsAdapter instances to the dependency graph. Each get call reads a Context
 * from the held provider and hands it to newInstance, which builds a new adapter; create and the
 * constructor differ only in call style.
 */
package br.com.quarenex.eating.ui.detail;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MealDetailsAdapter_Factory implements Factory<MealDetailsAdapter> {
  public final Provider<Context> contextProvider;

  public MealDetailsAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MealDetailsAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static MealDetailsAdapter_Factory create(Provider<Context> contextProvider) {
    return new MealDetailsAdapter_Factory(contextProvider);
  }

  public static MealDetailsAdapter newInstance(Context context) {
    return new MealDetailsAdapter(context);
  }
}
