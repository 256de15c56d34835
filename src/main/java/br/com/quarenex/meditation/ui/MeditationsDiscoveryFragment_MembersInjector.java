/*
 * Sets the factory field of a MeditationsDiscoveryFragment. injectMembers pulls one
 * ViewModelFactoryMeditation from the stored provider and passes it to the static injectFactory,
 * which the meditation component also calls directly with a factory it builds itself.
 */
package br.com.quarenex.meditation.ui;

import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MeditationsDiscoveryFragment_MembersInjector implements MembersInjector<MeditationsDiscoveryFragment> {
  public final Provider<ViewModelFactoryMeditation> factoryProvider;

  public MeditationsDiscoveryFragment_MembersInjector(
      Provider<ViewModelFactoryMeditation> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<MeditationsDiscoveryFragment> create(
      Provider<ViewModelFactoryMeditation> factoryProvider) {
    return new MeditationsDiscoveryFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(MeditationsDiscoveryFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.meditation.ui.MeditationsDiscoveryFragment.factory")
  public static void injectFactory(MeditationsDiscoveryFragment instance,
      ViewModelFactoryMeditation factory) {
    // A plain field write, so the field cannot be private. A null factory is stored as given, and
    // calling again replaces the earlier value.
    instance.factory = factory;
  }
}
