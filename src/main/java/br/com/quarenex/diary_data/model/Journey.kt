/*
 * Holds the display data for one journey: texts, colors, lock state and progress as both a Double
 * percentage and a String. Only backgroundColor and imageUrl may be null.
 */
package br.com.quarenex.diary_data.model

data class Journey(
    val backgroundColor: String?,
    val description: String,
    val duration: String,
    val id: Int,
    val imageUrl: String?,
    val locked: Boolean,
    val name: String,
    val percentage: Double,
    val progress: String,
    val titleColor: String
) {
    /**
     * Gives the same output as the data class default, with fields in declaration order. A null
     * backgroundColor or imageUrl prints as the text null.
     */
    override fun toString(): String {
        return "Journey(backgroundColor=$backgroundColor" +
                ", description=$description" +
                ", duration=$duration" +
                ", id=$id" +
                ", imageUrl=$imageUrl" +
                ", locked=$locked" +
                ", name=$name" +
                ", percentage=$percentage" +
                ", progress=$progress" +
                ", titleColor=${titleColor})"
    }
}
