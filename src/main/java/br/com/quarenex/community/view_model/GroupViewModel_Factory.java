/*
 * Creates a GroupViewModel from a context provider, building a new view model on each get() call
 * with no caching.
 */
package br.com.quarenex.community.view_model;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupViewModel_Factory implements Factory<GroupViewModel> {
  public final Provider<Context> contextProvider;

  public GroupViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GroupViewModel get() {
    // The context is fetched at call time, not when create runs, so create only stores the
    // provider.
    return newInstance(contextProvider.get());
  }

  public static GroupViewModel_Factory create(Provider<Context> contextProvider) {
    return new GroupViewModel_Factory(contextProvider);
  }

  public static GroupViewModel newInstance(Context context) {
    return new GroupViewModel(context);
  }
}
