/*
 * Wraps a BaseSettingCategory, copying its title and converting items to CustomBaseSettingItem.
 */
package br.com.quarenex.setting_data.model

data class CustomBaseSettingCategory(val baseSettingCategory: BaseSettingCategory) {
    /**
     * Stays null when the source items are null.
     */
    var items: MutableList<CustomBaseSettingItem>? =
        baseSettingCategory.items?.map { CustomBaseSettingItem(it) }?.toMutableList()

    var title: String? = baseSettingCategory.title
}
