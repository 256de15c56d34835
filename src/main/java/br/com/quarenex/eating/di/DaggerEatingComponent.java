/*
 * Builds the eating screens' object graph and injects it into DayMealsFragment and
 * MealDetailsFragment. The builder needs a core component and optionally takes a data module.
 * initialize then chains the Context to the API factory, the Context and the API to the repository
 * implementation, and the module's mapping to EatingRepository behind a caching provider. Each
 * injection creates a new adapter and a new ViewModelFactoryEating, but all factories from one
 * component share that cached repository.
 */
package br.com.quarenex.eating.di;

import android.content.Context;

import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.eating.ui.day.DayMealsAdapter;
import br.com.quarenex.eating.ui.day.DayMealsFragment;
import br.com.quarenex.eating.ui.day.DayMealsFragment_MembersInjector;
import br.com.quarenex.eating.ui.detail.MealDetailsAdapter;
import br.com.quarenex.eating.ui.detail.MealDetailsFragment;
import br.com.quarenex.eating.ui.detail.MealDetailsFragment_MembersInjector;
import br.com.quarenex.eating.view_model.ViewModelFactoryEating;
import br.com.quarenex.eating_data.EatingRepository;
import br.com.quarenex.eating_data.EatingRepositoryImpl;
import br.com.quarenex.eating_data.EatingRepositoryImpl_Factory;
import br.com.quarenex.eating_data.api.EatingAPI;
import br.com.quarenex.eating_data.api.EatingAPI_Factory;
import br.com.quarenex.eating_data.di.EatingDataModule;
import br.com.quarenex.eating_data.di.EatingDataModule_ProvideEatingRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerEatingComponent implements EatingComponent {
    // Used directly by both adapter getters, which bypass getContextProvider, so every adapter
    // built asks the core component for the Context again.
    public final CoreComponent coreComponent;

    public Provider<Context> getContextProvider;

    public Provider<EatingAPI> eatingAPIProvider;

    public Provider<EatingRepositoryImpl> eatingRepositoryImplProvider;

    public Provider<EatingRepository> provideEatingRepositoryProvider;

    private DaggerEatingComponent(
            EatingDataModule eatingDataModuleParam,
            CoreComponent coreComponentParam) {
        this.coreComponent = coreComponentParam;
        initialize(eatingDataModuleParam, coreComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    // Both adapter getters build a new instance on each call and throw NullPointerException with
    // the given message if the core component returns a null Context.
    private DayMealsAdapter getDayMealsAdapter() {
        return new DayMealsAdapter(Preconditions.checkNotNull(coreComponent.getContext(),
                "Cannot return null from a non-@Nullable component method"));
    }

    private MealDetailsAdapter getMealDetailsAdapter() {
        return new MealDetailsAdapter(Preconditions.checkNotNull(coreComponent.getContext(),
                "Cannot return null from a non-@Nullable component method"));
    }

    // Unlike the diary component, this view-model factory needs only the repository, taken from
    // the cached provider so that both fragment types see the same instance.
    private ViewModelFactoryEating getViewModelFactoryEating() {
        return new ViewModelFactoryEating(provideEatingRepositoryProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final EatingDataModule eatingDataModuleParam,
                            final CoreComponent coreComponentParam) {
        // Each assignment uses providers set on earlier lines, so reordering them would pass a
        // still-null field into a factory.
        this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
        this.eatingAPIProvider = EatingAPI_Factory.create(getContextProvider);
        this.eatingRepositoryImplProvider = EatingRepositoryImpl_Factory.create(getContextProvider, eatingAPIProvider);
        // DoubleCheck keeps the first EatingRepository it produces; the API and implementation
        // beneath it are built on the first lookup through it, not at construction.
        this.provideEatingRepositoryProvider = DoubleCheck.provider(
                EatingDataModule_ProvideEatingRepositoryFactory.create(eatingDataModuleParam, eatingRepositoryImplProvider));
    }

    private DayMealsFragment injectDayMealsFragment(DayMealsFragment instance) {
        // For DayMealsFragment the view-model factory is set before the adapter. Both are newly
        // built for this fragment and shared with no other injected fragment, apart from the
        // repository inside the factory.
        DayMealsFragment_MembersInjector.injectVmFactory(instance, getViewModelFactoryEating());
        DayMealsFragment_MembersInjector.injectAdapter(instance, getDayMealsAdapter());
        return instance;
    }

    private MealDetailsFragment injectMealDetailsFragment(MealDetailsFragment instance) {
        // MealDetailsFragment gets its own MealDetailsAdapter through injectFoodItemAdapter and
        // its own view-model factory.
        MealDetailsFragment_MembersInjector.injectFoodItemAdapter(instance, getMealDetailsAdapter());
        MealDetailsFragment_MembersInjector.injectVmFactoryEating(instance, getViewModelFactoryEating());
        return instance;
    }

    @Override
    public void inject(DayMealsFragment fragment) {
        injectDayMealsFragment(fragment);
    }

    @Override
    public void inject(MealDetailsFragment fragment) {
        injectMealDetailsFragment(fragment);
    }

    public static final class Builder {
        public EatingDataModule eatingDataModule;

        public CoreComponent coreComponent;

        private Builder() {
        }

        public EatingComponent build() {
            // A missing data module is replaced with a new one, but a missing core component makes
            // build() throw IllegalStateException.
            if (eatingDataModule == null) {
                this.eatingDataModule = new EatingDataModule();
            }
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            return new DaggerEatingComponent(eatingDataModule, coreComponent);
        }

        public Builder eatingDataModule(EatingDataModule eatingDataModule) {
            this.eatingDataModule = Preconditions.checkNotNull(eatingDataModule);
            return this;
        }

        public Builder coreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }
    }

    public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
        public final CoreComponent coreComponent;

        public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        /**
         * Reads the Context from the core component on every get(), with no caching, and throws
         * NullPointerException if it is null.
         */
        @Override
        public Context get() {
            return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
