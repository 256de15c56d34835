/*
 * Pairs a title and an image URL with a route string, all non-null; toString prints them in
 * declaration order.
 */
package br.com.quarenex.diary_data.model

data class MoreAction(
    val imageUrl: String,
    val route: String,
    val title: String
) {
    override fun toString(): String {
        return "MoreAction(imageUrl=$imageUrl" +
                ", route=$route" +
                ", title=$title)"
    }
}
