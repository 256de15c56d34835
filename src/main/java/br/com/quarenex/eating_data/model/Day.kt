/*
 * Identifies a day by numeric id, with its date kept as text.
 */
package br.com.quarenex.eating_data.model

data class Day(
    val date: String,
    val id: Int
)
