/*
 * Groups a title with a list of MoreAction entries; toString shows each entry through MoreAction's
 * own toString.
 */
package br.com.quarenex.diary_data.model

data class More(
    val actions: List<MoreAction>,
    val title: String
) {
    override fun toString(): String {
        return "More(actions=$actions" +
                ", title=$title)"
    }
}
