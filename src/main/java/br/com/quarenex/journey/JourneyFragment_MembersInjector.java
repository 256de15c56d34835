/*
 * Writes the adapter and view-model factory into a JourneyFragment. injectMembers takes one value
 * from each provider and assigns it through the static setters, which DaggerJourneyComponent also
 * calls directly with objects it builds itself, bypassing this class's providers.
 */
package br.com.quarenex.journey;

import br.com.quarenex.journey.view_model.JourneyViewModelFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class JourneyFragment_MembersInjector implements MembersInjector<JourneyFragment> {
  public final Provider<JourneyAdapter> adapterProvider;

  public final Provider<JourneyViewModelFactory> vmFactoryProvider;

  public JourneyFragment_MembersInjector(Provider<JourneyAdapter> adapterProvider,
      Provider<JourneyViewModelFactory> vmFactoryProvider) {
    this.adapterProvider = adapterProvider;
    this.vmFactoryProvider = vmFactoryProvider;
  }

  public static MembersInjector<JourneyFragment> create(Provider<JourneyAdapter> adapterProvider,
      Provider<JourneyViewModelFactory> vmFactoryProvider) {
    return new JourneyFragment_MembersInjector(adapterProvider, vmFactoryProvider);
  }

  @Override
  public void injectMembers(JourneyFragment instance) {
    // The adapter is assigned before the view-model factory, and each injectMembers call queries
    // both providers again instead of reusing earlier values.
    injectAdapter(instance, adapterProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.journey.JourneyFragment.adapter")
  public static void injectAdapter(JourneyFragment instance, JourneyAdapter adapter) {
    instance.adapter = adapter;
  }

  @InjectedFieldSignature("br.com.quarenex.journey.JourneyFragment.vmFactory")
  public static void injectVmFactory(JourneyFragment instance,
      JourneyViewModelFactory vmFactory) {
    instance.vmFactory = vmFactory;
  }
}
