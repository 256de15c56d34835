/*
 * Open, mutable holder for one setting entry whose fields all start null; CustomBaseSettingItem
 * subclasses it to copy values.
 */
package br.com.quarenex.setting_data.model

open class BaseSettingItem {
    var description: String? = null
    var editable: Boolean? = null
    var enable: Boolean? = null
    var iconUrl: String? = null
    var id: Int? = null
    var imageUrl: String? = null
    var key: String? = null
    var route: String? = null
    var title: String? = null
    var type: String? = null
}
