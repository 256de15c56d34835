/*
 * Fills the viewModelFactory field of an already-constructed GroupActivity. injectMembers resolves
 * a CommunityViewModelFactory from the stored provider and passes it to the static
 * injectViewModelFactory, which assigns the field directly. The field therefore cannot be private,
 * and it stays unset until injectMembers runs.
 */
package br.com.quarenex.community;

import br.com.quarenex.community.view_model.CommunityViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GroupActivity_MembersInjector implements MembersInjector<GroupActivity> {
  public final Provider<CommunityViewModelFactory> viewModelFactoryProvider;

  public GroupActivity_MembersInjector(
      Provider<CommunityViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<GroupActivity> create(
      Provider<CommunityViewModelFactory> viewModelFactoryProvider) {
    return new GroupActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(GroupActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.community.GroupActivity.viewModelFactory")
  public static void injectViewModelFactory(
      GroupActivity instance, CommunityViewModelFactory viewModelFactory) {
    // Plain assignment overwrites any earlier value, so injecting a second time replaces the
    // factory.
    instance.viewModelFactory = viewModelFactory;
  }
}
