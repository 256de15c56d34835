/*
 * Gives a TrainingDiscoveryFragment its ViewModelFactoryTraining. injectMembers fetches one from
 * the provider, and the static injectFactory assigns it to the fragment's factory field, a step
 * DaggerTrainingsComponent also performs directly.
 */
package br.com.quarenex.workout.ui;

import br.com.quarenex.workout.view_model.ViewModelFactoryTraining;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TrainingDiscoveryFragment_MembersInjector implements MembersInjector<TrainingDiscoveryFragment> {
  public final Provider<ViewModelFactoryTraining> factoryProvider;

  public TrainingDiscoveryFragment_MembersInjector(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<TrainingDiscoveryFragment> create(
      Provider<ViewModelFactoryTraining> factoryProvider) {
    return new TrainingDiscoveryFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(TrainingDiscoveryFragment instance) {
    // Reading the provider here, not in the constructor, means the value is fetched once per
    // injected fragment.
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.workout.ui.TrainingDiscoveryFragment.factory")
  public static void injectFactory(TrainingDiscoveryFragment instance,
      ViewModelFactoryTraining factory) {
    // Direct assignment: the field must be visible from this package, and a null argument is
    // stored as-is.
    instance.factory = factory;
  }
}
