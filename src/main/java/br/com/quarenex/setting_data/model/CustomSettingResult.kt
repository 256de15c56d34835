/*
 * Wraps a SettingResult, converting categories to a mutable CustomBaseSettingCategory list, or
 * null.
 */
package br.com.quarenex.setting_data.model

data class CustomSettingResult(val settingResult: SettingResult) {
    var categories: MutableList<CustomBaseSettingCategory>? =
        settingResult.categories?.map { CustomBaseSettingCategory(it) }?.toMutableList()
}
