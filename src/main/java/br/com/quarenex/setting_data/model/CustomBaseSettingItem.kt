/*
 * Copies each field of a BaseSettingItem into a subclass that adds an inProgress flag and may
 * rewrite the type.
 */
package br.com.quarenex.setting_data.model

class CustomBaseSettingItem(settingItem: BaseSettingItem) : BaseSettingItem() {
    /**
     * Starts false for every copy, since the source item has no such field.
     */
    var inProgress: Boolean = false

    init {
        this.id = settingItem.id
        this.description = settingItem.description
        this.key = settingItem.key
        this.title = settingItem.title
        this.editable = settingItem.editable
        this.imageUrl = settingItem.imageUrl
        this.iconUrl = settingItem.iconUrl
        this.route = settingItem.route
        this.enable = settingItem.enable
        // Type "text" with editable null becomes "menu"; "text" with editable false stays "text";
        // other types pass through unchanged.
        this.type = when (settingItem.type) {
            "text" -> checkTextType(settingItem)
            else -> settingItem.type
        }
    }

    private fun checkTextType(settingItem: BaseSettingItem) =
        if (settingItem.editable == null) "menu" else "text"
}
