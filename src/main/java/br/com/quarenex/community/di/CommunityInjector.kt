/*
 * Builds and holds the community Dagger component, wired to the core component.
 */
package br.com.quarenex.community.di

import br.com.quarenex.community_data.di.CommunityDataModule
import br.com.quarenex.core.di.CoreInjector

object CommunityInjector {

  /**
   * Reading this before initialise() runs throws UninitializedPropertyAccessException.
   */
  lateinit var component: CommunityComponent

  fun initialise() {
    component = DaggerCommunityComponent.builder()
        .coreComponent(CoreInjector.coreComponent)
        .communityDataModule(CommunityDataModule())
        .build()
  }
}
