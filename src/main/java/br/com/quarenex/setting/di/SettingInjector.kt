/*
 * Builds the settings Dagger component from the core component and a new SettingDataModule;
 * initialise must run before component is read.
 */
package br.com.quarenex.setting.di

import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.setting_data.di.SettingDataModule

object SettingInjector {

  lateinit var component: SettingComponent

  fun initialise() {
        component = DaggerSettingComponent.builder()
            .coreComponent(CoreInjector.coreComponent)
            .settingDataModule(SettingDataModule())
            .build()
    }
}
