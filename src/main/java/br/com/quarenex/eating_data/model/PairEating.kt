/*
 * Holds one title and value pair, both kept as strings.
 */
package br.com.quarenex.eating_data.model

data class PairEating(
    val title: String,
    val value: String
)
