/*
 * Holds a titled group of setting items; either may be null.
 */
package br.com.quarenex.setting_data.model

class BaseSettingCategory(
    val items: List<BaseSettingItem>?,
    val title: String?
)
