/*
 * Supplies DiaryAPI objects: get() takes a Context from the stored provider, and newInstance
 * builds a new API around it on every call. In DaggerDiaryComponent that Context provider rereads
 * the core component each time.
 */
package br.com.quarenex.diary_data.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DiaryAPI_Factory implements Factory<DiaryAPI> {
  public final Provider<Context> contextProvider;

  public DiaryAPI_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DiaryAPI get() {
    return newInstance(contextProvider.get());
  }

  public static DiaryAPI_Factory create(Provider<Context> contextProvider) {
    return new DiaryAPI_Factory(contextProvider);
  }

  public static DiaryAPI newInstance(Context context) {
    return new DiaryAPI(context);
  }
}
