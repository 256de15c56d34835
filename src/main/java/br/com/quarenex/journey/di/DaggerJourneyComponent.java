/*
 * Assembles the journey feature's dependency graph from a CoreComponent and a JourneyDataModule
 * and injects JourneyFragment. The constructor stores the core component, and initialize chains
 * providers: Context from the core, then JourneyAPI, then JourneyRepositoryImpl, then the
 * repository, which DoubleCheck wraps so that one repository instance is shared for the
 * component's life. Each inject call builds a new adapter and a new view-model factory and writes
 * them into the fragment, and every such factory receives that shared repository.
 */
package br.com.quarenex.journey.di;

import android.content.Context;

import br.com.quarenex.JourneyRepository;
import br.com.quarenex.JourneyRepositoryImpl;
import br.com.quarenex.JourneyRepositoryImpl_Factory;
import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.journey.JourneyAdapter;
import br.com.quarenex.journey.JourneyFragment;
import br.com.quarenex.journey.JourneyFragment_MembersInjector;
import br.com.quarenex.journey.view_model.JourneyViewModelFactory;
import br.com.quarenex.journey_data.api.JourneyAPI;
import br.com.quarenex.journey_data.api.JourneyAPI_Factory;
import br.com.quarenex.journey_data.di.JourneyDataModule;
import br.com.quarenex.journey_data.di.JourneyDataModule_ProvideJourneyRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerJourneyComponent implements JourneyComponent {
  public final CoreComponent coreComponent;

  public Provider<Context> getContextProvider;

  public Provider<JourneyAPI> journeyAPIProvider;

  public Provider<JourneyRepositoryImpl> journeyRepositoryImplProvider;

  public Provider<JourneyRepository> provideJourneyRepositoryProvider;

  private DaggerJourneyComponent(JourneyDataModule journeyDataModuleParam,
      CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    initialize(journeyDataModuleParam, coreComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final JourneyDataModule journeyDataModuleParam,
      final CoreComponent coreComponentParam) {
    // Order matters: each provider is created from the ones assigned above it, so moving a line up
    // would pass a still-null field into a factory's create.
    this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
    this.journeyAPIProvider = JourneyAPI_Factory.create(getContextProvider);
    this.journeyRepositoryImplProvider = JourneyRepositoryImpl_Factory.create(getContextProvider, journeyAPIProvider);
    // DoubleCheck keeps the first repository produced, so the API and repository implementation
    // built beneath it are created only once, even though their own factories cache nothing.
    this.provideJourneyRepositoryProvider = DoubleCheck.provider(JourneyDataModule_ProvideJourneyRepositoryFactory.create(journeyDataModuleParam, journeyRepositoryImplProvider));
  }

  private JourneyAdapter getJourneyAdapter() {
    // The adapter takes the core Context directly rather than through getContextProvider, and a
    // null Context throws here.
    return new JourneyAdapter(Preconditions.checkNotNull(coreComponent.getContext(),
        "Cannot return null from a non-@Nullable component method"));
  }

  private JourneyViewModelFactory getJourneyViewModelFactory() {
    return new JourneyViewModelFactory(provideJourneyRepositoryProvider.get());
  }

  private JourneyFragment injectJourneyFragment(JourneyFragment instance) {
    JourneyFragment_MembersInjector.injectAdapter(instance, getJourneyAdapter());
    JourneyFragment_MembersInjector.injectVmFactory(instance, getJourneyViewModelFactory());
    return instance;
  }

  @Override
  public void inject(JourneyFragment fragment) {
    injectJourneyFragment(fragment);
  }

  public static final class Builder {
    public JourneyDataModule journeyDataModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    public Builder journeyDataModule(JourneyDataModule journeyDataModule) {
      this.journeyDataModule = Preconditions.checkNotNull(journeyDataModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * A missing JourneyDataModule is replaced by a default one, but a missing CoreComponent makes
     * checkBuilderRequirement throw.
     */
    public JourneyComponent build() {
      if (journeyDataModule == null) {
        this.journeyDataModule = new JourneyDataModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerJourneyComponent(journeyDataModule, coreComponent);
    }
  }

  /**
   * Wraps CoreComponent.getContext as a Provider so the factories above can request the Context
   * lazily; every get calls the core component again and throws if it returns null.
   */
  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.getContext(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
