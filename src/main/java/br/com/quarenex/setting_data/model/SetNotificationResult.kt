/*
 * Pairs a setting key with its boolean notification value.
 */
package br.com.quarenex.setting_data.model

data class SetNotificationResult(val key: String, val value: Boolean)
