/*
 * One statistic entry of a profile, where every value is a nullable string.
 */
package br.com.quarenex.community_data.model

data class Statistic(val image: String?,
                     val title: String?,
                     val descriptionAmount: String?,
                     val descriptionType: String?)
