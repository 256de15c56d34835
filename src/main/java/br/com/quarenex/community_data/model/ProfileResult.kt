/*
 * Profile data returned on success, where every field may be null.
 */
package br.com.quarenex.community_data.model

data class ProfileResult(val name: String?,
                         val journey: JourneyProfileResult?,
                         val statistics: List<Statistic>?)
