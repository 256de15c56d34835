/*
 * Fills the adapter and vmFactory fields of an existing DiaryFragment. injectMembers asks each
 * stored provider for a value and writes it through the static inject methods, which callers that
 * already hold the values can also call directly, as DaggerDiaryComponent does.
 */
package br.com.quarenex.diary;

import br.com.quarenex.diary.view_model.DiaryViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DiaryFragment_MembersInjector implements MembersInjector<DiaryFragment> {
    public final Provider<DiaryAdapter> adapterProvider;

    public final Provider<DiaryViewModelFactory> vmFactoryProvider;

    public DiaryFragment_MembersInjector(Provider<DiaryAdapter> adapterProvider,
                                         Provider<DiaryViewModelFactory> vmFactoryProvider) {
        this.adapterProvider = adapterProvider;
        this.vmFactoryProvider = vmFactoryProvider;
    }

    public static MembersInjector<DiaryFragment> create(Provider<DiaryAdapter> adapterProvider,
                                                        Provider<DiaryViewModelFactory> vmFactoryProvider) {
        return new DiaryFragment_MembersInjector(adapterProvider, vmFactoryProvider);
    }

    @Override
    public void injectMembers(DiaryFragment instance) {
        // The adapter is set before the view-model factory, and whether each get() builds a new
        // object depends on the providers passed to the constructor.
        injectAdapter(instance, adapterProvider.get());
        injectVmFactory(instance, vmFactoryProvider.get());
    }

    @InjectedFieldSignature("br.com.quarenex.diary.DiaryFragment.adapter")
    public static void injectAdapter(DiaryFragment instance, DiaryAdapter adapter) {
        // This is a direct field write, so DiaryFragment.adapter and vmFactory must stay
        // non-private and reachable from this package.
        instance.adapter = adapter;
    }

    @InjectedFieldSignature("br.com.quarenex.diary.DiaryFragment.vmFactory")
    public static void injectVmFactory(DiaryFragment instance, DiaryViewModelFactory vmFactory) {
        instance.vmFactory = vmFactory;
    }
}
