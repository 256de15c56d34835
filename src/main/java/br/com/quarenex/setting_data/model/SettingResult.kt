/*
 * Top-level settings result holding a nullable list of categories.
 */
package br.com.quarenex.setting_data.model

data class SettingResult(val categories: List<BaseSettingCategory>?)
