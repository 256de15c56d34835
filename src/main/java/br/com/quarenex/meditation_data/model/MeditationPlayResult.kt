/*
 * All fields are non-null: an integer duration, string items and a list of Soundtrack entries.
 */
package br.com.quarenex.meditation_data.model

data class MeditationPlayResult(
    val description: String,
    val duration: Int,
    val id: String,
    val items: List<String>,
    val soundtracks: List<Soundtrack>,
    val title: String,
    val trackingId: String
)
