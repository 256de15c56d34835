/*
 * Builds DiaryAdapter instances from a Context supplier: get() pulls a fresh Context from the
 * stored provider on every call and hands it to newInstance, which constructs a new adapter each
 * time, with nothing cached.
 */
package br.com.quarenex.diary;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiaryAdapter_Factory implements Factory<DiaryAdapter> {
  public final Provider<Context> contextProvider;

  public DiaryAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DiaryAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static DiaryAdapter_Factory create(Provider<Context> contextProvider) {
    return new DiaryAdapter_Factory(contextProvider);
  }

  public static DiaryAdapter newInstance(Context context) {
    return new DiaryAdapter(context);
  }
}
