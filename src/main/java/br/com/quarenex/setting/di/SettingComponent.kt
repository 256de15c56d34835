/*
 * Dagger component under SettingScope whose one method fills a SettingFragment's injected members.
 */
package br.com.quarenex.setting.di

import br.com.quarenex.setting.ui.SettingFragment
import br.com.quarenex.setting_data.di.SettingScope

/**
 * Implemented by the checked-in DaggerSettingComponent.
 */
@SettingScope
interface SettingComponent {
    fun inject(settingFragment: SettingFragment)
}
