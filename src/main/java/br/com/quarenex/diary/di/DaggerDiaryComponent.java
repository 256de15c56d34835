/*
 * Wires the diary screen's object graph and injects it into DiaryFragment. The builder collects a
 * core component, a health component and an optional data module. The constructor then runs
 * initialize to chain the providers: the Context from the core component feeds the API factory,
 * the Context and the API feed the repository implementation, and the module maps that
 * implementation to a DiaryRepository behind a caching provider. inject builds a new adapter and a
 * new view-model factory for each fragment, but all factories from one component share that cached
 * repository.
 */
package br.com.quarenex.diary.di;

import android.content.Context;

import br.com.quarenex.br.health_data.di.HealthComponent;
import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.diary.DiaryAdapter;
import br.com.quarenex.diary.DiaryFragment;
import br.com.quarenex.diary.DiaryFragment_MembersInjector;
import br.com.quarenex.diary.view_model.DiaryViewModelFactory;
import br.com.quarenex.diary_data.DiaryRepository;
import br.com.quarenex.diary_data.DiaryRepositoryImpl;
import br.com.quarenex.diary_data.DiaryRepositoryImpl_Factory;
import br.com.quarenex.diary_data.api.DiaryAPI;
import br.com.quarenex.diary_data.api.DiaryAPI_Factory;
import br.com.quarenex.diary_data.di.DiaryDataModule;
import br.com.quarenex.diary_data.di.DiaryDataModule_ProvideDiaryRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerDiaryComponent implements DiaryComponent {
    // Kept for direct lookups after construction: getDiaryAdapter reads the Context from it on
    // each call.
    public final CoreComponent coreComponent;

    public final HealthComponent healthComponent;

    public Provider<Context> getContextProvider;

    public Provider<DiaryAPI> diaryAPIProvider;

    public Provider<DiaryRepositoryImpl> diaryRepositoryImplProvider;

    public Provider<DiaryRepository> provideDiaryRepositoryProvider;

    private DaggerDiaryComponent(
            DiaryDataModule diaryDataModuleParam,
            CoreComponent coreComponentParam,
            HealthComponent healthComponentParam) {
        this.coreComponent = coreComponentParam;
        this.healthComponent = healthComponentParam;
        initialize(diaryDataModuleParam, coreComponentParam, healthComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    // Creates a new adapter on each call, reading the Context straight from the core component
    // rather than through getContextProvider. A null Context throws NullPointerException with the
    // given message.
    private DiaryAdapter getDiaryAdapter() {
        return new DiaryAdapter(Preconditions.checkNotNull(
                coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
    }

    private DiaryViewModelFactory getDiaryViewModelFactory() {
        // provideDiaryRepositoryProvider is cached, so every factory gets the same diary
        // repository. The health repository is fetched anew from healthComponent on each call and
        // must not be null.
        return new DiaryViewModelFactory(provideDiaryRepositoryProvider.get(), Preconditions.checkNotNull(
                healthComponent.getHealthRepository(),
                "Cannot return null from a non-@Nullable component method"));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DiaryDataModule diaryDataModuleParam,
                            final CoreComponent coreComponentParam,
                            final HealthComponent healthComponentParam) {
        // Order matters: each provider is built from fields assigned on earlier lines, so moving a
        // line up would pass a still-null field into a factory.
        this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
        this.diaryAPIProvider = DiaryAPI_Factory.create(getContextProvider);
        this.diaryRepositoryImplProvider = DiaryRepositoryImpl_Factory.create(getContextProvider, diaryAPIProvider);
        // DoubleCheck keeps the first repository it produces, so the API and implementation
        // factories beneath it run on the first lookup through it rather than on every get().
        this.provideDiaryRepositoryProvider = DoubleCheck.provider(
                DiaryDataModule_ProvideDiaryRepositoryFactory.create(
                        diaryDataModuleParam,
                        diaryRepositoryImplProvider));
    }

    private DiaryFragment injectDiaryFragment(DiaryFragment instance) {
        DiaryFragment_MembersInjector.injectAdapter(instance, getDiaryAdapter());
        DiaryFragment_MembersInjector.injectVmFactory(instance, getDiaryViewModelFactory());
        return instance;
    }

    @Override
    public void inject(DiaryFragment fragment) {
        injectDiaryFragment(fragment);
    }

    public static final class Builder {
        public DiaryDataModule diaryDataModule;

        public CoreComponent coreComponent;

        public HealthComponent healthComponent;

        private Builder() {
        }

        public DiaryComponent build() {
            // The data module is optional and defaults to a new instance, while the core and
            // health components have no default: build() throws IllegalStateException if either
            // was never set.
            if (diaryDataModule == null) {
                this.diaryDataModule = new DiaryDataModule();
            }
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            Preconditions.checkBuilderRequirement(healthComponent, HealthComponent.class);
            return new DaggerDiaryComponent(diaryDataModule, coreComponent, healthComponent);
        }

        public Builder diaryDataModule(DiaryDataModule diaryDataModule) {
            this.diaryDataModule = Preconditions.checkNotNull(diaryDataModule);
            return this;
        }

        public Builder coreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        public Builder healthComponent(HealthComponent healthComponent) {
            this.healthComponent = Preconditions.checkNotNull(healthComponent);
            return this;
        }
    }

    public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
        public final CoreComponent coreComponent;

        public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        /**
         * There is no caching: each get() asks the core component again, so a null Context fails
         * when it is used, not when the component is built.
         */
        @Override
        public Context get() {
            return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
