/*
 * Journey part of a profile, where every field is nullable text.
 */
package br.com.quarenex.community_data.model

data class JourneyProfileResult(val imageUrl : String?,
                                val currentDay: String?,
                                val record : String?)
