/*
 * Sets two fields on an existing ProfileFragment. injectMembers resolves a ProfileAdapter and a
 * CommunityViewModelFactory from the providers held since construction and passes each to a static
 * setter that assigns the field directly. The adapter is set before the view-model factory, and
 * both stay unset until injectMembers runs. Either static setter can also be called alone to set
 * just one field.
 */
package br.com.quarenex.community;

import br.com.quarenex.community.view_model.CommunityViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  public final Provider<ProfileAdapter> adapterProvider;

  public final Provider<CommunityViewModelFactory> vmFactoryProvider;

  public ProfileFragment_MembersInjector(Provider<ProfileAdapter> adapterProvider,
      Provider<CommunityViewModelFactory> vmFactoryProvider) {
    this.adapterProvider = adapterProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<ProfileFragment> create(Provider<ProfileAdapter> adapterProvider,
      Provider<CommunityViewModelFactory> vmFactoryProvider) {
    return new ProfileFragment_MembersInjector(adapterProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Both providers are resolved on every injection, so injecting the same fragment again
    // replaces both fields with whatever the providers return then.
    injectAdapter(instance, adapterProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.community.ProfileFragment.adapter")
  public static void injectAdapter(ProfileFragment instance, ProfileAdapter adapter) {
    instance.adapter = adapter;
  }

  @InjectedFieldSignature("br.com.quarenex.community.ProfileFragment.vmFactory")
  public static void injectVmFactory(ProfileFragment instance,
      CommunityViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
