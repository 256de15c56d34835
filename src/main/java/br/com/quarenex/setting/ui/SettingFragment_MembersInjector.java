/*
 * Fills the two injected fields of a SettingFragment. injectMembers reads one
 * SettingCategoryAdapter and one SettingViewModelFactory from its providers, then writes them in
 * that order through the static injectors. Callers that already hold the values can use the static
 * injectors alone.
 */
package br.com.quarenex.setting.ui;

import br.com.quarenex.setting.view_model.SettingViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettingFragment_MembersInjector implements MembersInjector<SettingFragment> {
  public final Provider<SettingCategoryAdapter> adapterProvider;

  public final Provider<SettingViewModelFactory> vmFactoryProvider;

  public SettingFragment_MembersInjector(Provider<SettingCategoryAdapter> adapterProvider,
      Provider<SettingViewModelFactory> vmFactoryProvider) {
    this.adapterProvider = adapterProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<SettingFragment> create(
      Provider<SettingCategoryAdapter> adapterProvider,
      Provider<SettingViewModelFactory> vmFactoryProvider) {
    return new SettingFragment_MembersInjector(adapterProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(SettingFragment instance) {
    // Both providers are read anew on each injectMembers call. Whether two fragments share the
    // same adapter or factory depends only on what those providers return.
    injectAdapter(instance, adapterProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.setting.ui.SettingFragment.adapter")
  public static void injectAdapter(SettingFragment instance,
      SettingCategoryAdapter adapter) {
    // Assigns the field directly with no null check, so the fragment's adapter field must be
    // visible from this package.
    instance.adapter = adapter;
  }

  @InjectedFieldSignature("br.com.quarenex.setting.ui.SettingFragment.vmFactory")
  public static void injectVmFactory(SettingFragment instance, SettingViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
