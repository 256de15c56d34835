/*
 * Holds a title and image URL together with a route string.
 */
package br.com.quarenex.eating_data.model

data class Action(
    val imageUrl: String,
    val route: String,
    val title: String
)
