/*
 * Constructs DiaryRepositoryImpl from a Context supplier and a DiaryAPI supplier, pulling both
 * values afresh on each get(), Context first, and returning a new implementation. In
 * DaggerDiaryComponent this factory sits beneath the module factory and a DoubleCheck, so there
 * its get() runs on the first lookup through that cached provider.
 */
package br.com.quarenex.diary_data;

import android.content.Context;

import br.com.quarenex.diary_data.api.DiaryAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DiaryRepositoryImpl_Factory implements Factory<DiaryRepositoryImpl> {
    public final Provider<Context> contextProvider;

    public final Provider<DiaryAPI> apiProvider;

    public DiaryRepositoryImpl_Factory(Provider<Context> contextProvider,
                                       Provider<DiaryAPI> apiProvider) {
        this.contextProvider = contextProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public DiaryRepositoryImpl get() {
        return newInstance(contextProvider.get(), apiProvider.get());
    }

    public static DiaryRepositoryImpl_Factory create(Provider<Context> contextProvider,
                                                     Provider<DiaryAPI> apiProvider) {
        return new DiaryRepositoryImpl_Factory(contextProvider, apiProvider);
    }

    public static DiaryRepositoryImpl newInstance(Context context, DiaryAPI api) {
        return new DiaryRepositoryImpl(context, api);
    }
}
