/*
 * Fills the adapter and view-model factory fields of a MealDetailsFragment. injectMembers asks
 * each held provider for one value and assigns it through a static setter; the setters are public,
 * so a component can pass values it already built without going through this object.
 */
package br.com.quarenex.eating.ui.detail;

import br.com.quarenex.eating.view_model.ViewModelFactoryEating;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MealDetailsFragment_MembersInjector implements MembersInjector<MealDetailsFragment> {
  public final Provider<MealDetailsAdapter> foodItemAdapterProvider;

  public final Provider<ViewModelFactoryEating> vmFactoryEatingProvider;

  public MealDetailsFragment_MembersInjector(Provider<MealDetailsAdapter> foodItemAdapterProvider,
      Provider<ViewModelFactoryEating> vmFactoryEatingProvider) {
    this.foodItemAdapterProvider = foodItemAdapterProvider;
    this.vmFactoryEatingProvider = vmFactoryEatingProvider;
  }

  public static MembersInjector<MealDetailsFragment> create(
      Provider<MealDetailsAdapter> foodItemAdapterProvider,
      Provider<ViewModelFactoryEating> vmFactoryEatingProvider) {
    return new MealDetailsFragment_MembersInjector(foodItemAdapterProvider, vmFactoryEatingProvider);
  }

  @Override
  public void injectMembers(MealDetailsFragment instance) {
    // The adapter is set first, then the view-model factory; both target fields must be visible
    // from this package, since the setters assign them directly.
    injectFoodItemAdapter(instance, foodItemAdapterProvider.get());
    injectVmFactoryEating(instance, vmFactoryEatingProvider.get());
  }

  @InjectedFieldSignature("br.com.quarenex.eating.ui.detail.MealDetailsFragment.foodItemAdapter")
  public static void injectFoodItemAdapter(MealDetailsFragment instance,
      MealDetailsAdapter foodItemAdapter) {
    instance.foodItemAdapter = foodItemAdapter;
  }

  /**
   * The string given to InjectedFieldSignature names the fully qualified field that this setter
   * writes and must match it.
   */
  @InjectedFieldSignature("br.com.quarenex.eating.ui.detail.MealDetailsFragment.vmFactoryEating")
  public static void injectVmFactoryEating(MealDetailsFragment instance,
      ViewModelFactoryEating vmFactoryEating) {
    instance.vmFactoryEating = vmFactoryEating;
  }
}
