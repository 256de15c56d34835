/*
 * Wires the settings screen's object graph: a CoreComponent supplies the Context, and SettingAPI,
 * SettingRepositoryImpl and the repository bound by SettingDataModule are built from it. The
 * Builder collects the module and the CoreComponent, and build() creates the component. initialize
 * chains the providers in dependency order and wraps the repository so that it is created once per
 * component. inject(SettingFragment) then sets a new adapter and a new view-model factory on the
 * fragment, and every factory shares that single repository.
 */
package br.com.quarenex.setting.di;

import android.content.Context;

import br.com.quarenex.core.di.CoreComponent;
import br.com.quarenex.setting.ui.SettingCategoryAdapter;
import br.com.quarenex.setting.ui.SettingFragment;
import br.com.quarenex.setting.ui.SettingFragment_MembersInjector;
import br.com.quarenex.setting.view_model.SettingViewModelFactory;
import br.com.quarenex.setting_data.SettingRepository;
import br.com.quarenex.setting_data.SettingRepositoryImpl;
import br.com.quarenex.setting_data.SettingRepositoryImpl_Factory;
import br.com.quarenex.setting_data.api.SettingAPI;
import br.com.quarenex.setting_data.api.SettingAPI_Factory;
import br.com.quarenex.setting_data.di.SettingDataModule;
import br.com.quarenex.setting_data.di.SettingDataModule_ProvideSettingRepositoryFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerSettingComponent implements SettingComponent {
  public Provider<SettingAPI> settingAPIProvider;

  public Provider<Context> getContextProvider;

  public Provider<SettingRepositoryImpl> settingRepositoryImplProvider;

  public Provider<SettingRepository> provideSettingRepositoryProvider;

  public final CoreComponent coreComponent;

  private DaggerSettingComponent(
      SettingDataModule settingDataModuleParam,
      CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
    initialize(settingDataModuleParam, coreComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Builds a new adapter on each injection. The Context is checked every time, so a null from
  // CoreComponent fails here with the message below.
  private SettingCategoryAdapter getSettingCategoryAdapter() {
    return new SettingCategoryAdapter(Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
  }

  // Each factory is new, but the repository provider is cached, so every factory from this
  // component holds the same repository.
  private SettingViewModelFactory getSettingViewModelFactory() {
    return new SettingViewModelFactory(provideSettingRepositoryProvider.get());
  }

  private void initialize(final SettingDataModule settingDataModuleParam,
      final CoreComponent coreComponentParam) {
    // Each provider is built from the ones assigned above it; moving a line up would pass a
    // still-null field into a factory.
    this.getContextProvider = new br_com_quarenex_core_di_CoreComponent_getContext(coreComponentParam);
    this.settingAPIProvider = SettingAPI_Factory.create(getContextProvider);
    this.settingRepositoryImplProvider = SettingRepositoryImpl_Factory.create(getContextProvider, settingAPIProvider);
    // With DoubleCheck, the first get() builds the repository and every later get() returns that
    // same object; concurrent first calls still create only one.
    this.provideSettingRepositoryProvider = DoubleCheck.provider(SettingDataModule_ProvideSettingRepositoryFactory.create(settingDataModuleParam, settingRepositoryImplProvider));
  }

  private SettingFragment injectSettingFragment(SettingFragment instance) {
    SettingFragment_MembersInjector.injectAdapter(instance, getSettingCategoryAdapter());
    SettingFragment_MembersInjector.injectVmFactory(instance, getSettingViewModelFactory());
    return instance;
  }

  @Override
  public void inject(SettingFragment settingFragment) {
    injectSettingFragment(settingFragment);
  }

  public static final class Builder {
    public SettingDataModule settingDataModule;

    public CoreComponent coreComponent;

    private Builder() {
    }

    /**
     * Optional, because build() creates a default SettingDataModule when none is given.
     */
    public Builder settingDataModule(SettingDataModule settingDataModule) {
      this.settingDataModule = Preconditions.checkNotNull(settingDataModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * Throws IllegalStateException if coreComponent was never set; only the module has a default.
     */
    public SettingComponent build() {
      if (settingDataModule == null) {
        this.settingDataModule = new SettingDataModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerSettingComponent(settingDataModule, coreComponent);
    }
  }

  // Turns CoreComponent.getContext() into a Provider. It calls through on every get(), so it
  // returns whatever CoreComponent returns at that moment.
  public static class br_com_quarenex_core_di_CoreComponent_getContext implements Provider<Context> {
    public final CoreComponent coreComponent;

    public br_com_quarenex_core_di_CoreComponent_getContext(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
