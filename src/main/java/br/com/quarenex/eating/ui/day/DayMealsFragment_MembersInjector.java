/*
 * Sets the view-model factory and adapter fields of a DayMealsFragment from two providers.
 * injectMembers fetches one value from each provider per call and writes the fields through the
 * static inject methods, which wiring code can also call directly with values it already holds.
 */
package br.com.quarenex.eating.ui.day;

import br.com.quarenex.eating.view_model.ViewModelFactoryEating;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DayMealsFragment_MembersInjector implements MembersInjector<DayMealsFragment> {
  public final Provider<ViewModelFactoryEating> vmFactoryProvider;

  public final Provider<DayMealsAdapter> adapterProvider;

  public DayMealsFragment_MembersInjector(Provider<ViewModelFactoryEating> vmFactoryProvider,
      Provider<DayMealsAdapter> adapterProvider) {
    this.vmFactoryProvider = vmFactoryProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<DayMealsFragment> create(
      Provider<ViewModelFactoryEating> vmFactoryProvider,
      Provider<DayMealsAdapter> adapterProvider) {
    return new DayMealsFragment_MembersInjector(vmFactoryProvider, adapterProvider);
  }

  @Override
  public void injectMembers(DayMealsFragment instance) {
    // The view-model factory is written before the adapter, and both providers are queried again
    // on every injectMembers call, so repeated injection can assign different instances.
    injectVmFactory(instance, vmFactoryProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.eating.ui.day.DayMealsFragment.vmFactory")
  public static void injectVmFactory(DayMealsFragment instance, ViewModelFactoryEating vmFactory) {
    instance.vmFactory = vmFactory;
  }

  @InjectedFieldSignature("br.com.quarenex.eating.ui.day.DayMealsFragment.adapter")
  public static void injectAdapter(DayMealsFragment instance, DayMealsAdapter adapter) {
    instance.adapter = adapter;
  }
}
