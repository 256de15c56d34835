/*
 * Implements HealthComponent by wiring a HealthRepository from a Context supplied by a
 * CoreComponent. The Builder collects a HealthDataModule (built with its no-argument constructor
 * when unset) and a required CoreComponent. build() then runs initialize once, which chains three
 * providers: Context from the CoreComponent, HealthRepositoryImpl from that Context, and
 * HealthRepository from the module. getHealthRepository reads the last provider, which is
 * memoized, so one repository is reused for the component's lifetime.
 */
package br.com.quarenex.br.health_data.di;

import android.content.Context;

import br.com.quarenex.br.health_data.repository.HealthRepository;
import br.com.quarenex.br.health_data.repository.HealthRepositoryImpl;
import br.com.quarenex.br.health_data.repository.HealthRepositoryImpl_Factory;
import br.com.quarenex.core.di.CoreComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerHealthComponent implements HealthComponent {
  public Provider<Context> getContextProvider;

  public Provider<HealthRepositoryImpl> healthRepositoryImplProvider;

  public Provider<HealthRepository> provideHealthRepositoryProvider;

  private DaggerHealthComponent(HealthDataModule healthDataModuleParam,
      CoreComponent coreComponentParam) {

    initialize(healthDataModuleParam, coreComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final HealthDataModule healthDataModuleParam,
      final CoreComponent coreComponentParam) {

    // This provider reads the Context from coreComponentParam each time it is called; nothing is
    // captured here.
    this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);

    this.healthRepositoryImplProvider = HealthRepositoryImpl_Factory.create(getContextProvider);

    // DoubleCheck.provider keeps the first result, so the Impl and Context are resolved only on
    // first access, and later calls return that same repository.
    this.provideHealthRepositoryProvider =
        DoubleCheck.provider(HealthDataModule_ProvideHealthRepositoryFactory.create(
            healthDataModuleParam, healthRepositoryImplProvider));
  }

  @Override
  public HealthRepository getHealthRepository() {

    return provideHealthRepositoryProvider.get();
  }

  public static final class Builder {
    public HealthDataModule healthDataModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    public Builder healthDataModule(HealthDataModule healthDataModule) {
      this.healthDataModule = Preconditions.checkNotNull(healthDataModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public HealthComponent build() {
      // Callers may skip the module because it can be built with no arguments.
      if (healthDataModule == null) {
        this.healthDataModule = new HealthDataModule();
      }
      // Throws IllegalStateException when coreComponent was never set, because it has no default.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerHealthComponent(healthDataModule, coreComponent);
    }
  }

  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      // A null Context from the core component fails here with a NullPointerException instead of
      // reaching HealthRepositoryImpl.
      return Preconditions.checkNotNull(coreComponent.getContext(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
