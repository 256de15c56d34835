/*
 * Sets the factory field of a MeditationDetailsFragment. injectMembers pulls one
 * ViewModelFactoryMeditation from the stored provider and passes it to the static injectFactory,
 * which the meditation component also calls directly with a factory it builds itself.
 */
package br.com.quarenex.meditation.ui;

import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MeditationDetailsFragment_MembersInjector implements MembersInjector<MeditationDetailsFragment> {
  public final Provider<ViewModelFactoryMeditation> factoryProvider;

  public MeditationDetailsFragment_MembersInjector(
      Provider<ViewModelFactoryMeditation> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<MeditationDetailsFragment> create(
      Provider<ViewModelFactoryMeditation> factoryProvider) {
    return new MeditationDetailsFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(MeditationDetailsFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.meditation.ui.MeditationDetailsFragment.factory")
  public static void injectFactory(MeditationDetailsFragment instance,
      ViewModelFactoryMeditation factory) {
    // A plain field write, so the field cannot be private. A null factory is stored as given, and
    // a later call overwrites the earlier value.
    instance.factory = factory;
  }
}
