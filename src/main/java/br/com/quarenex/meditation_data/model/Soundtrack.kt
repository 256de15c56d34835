/*
 * Holds non-null audio, text and two image strings, plus a Float volume.
 */
package br.com.quarenex.meditation_data.model

data class Soundtrack(
    val audio: String,
    val setImg: String,
    val text: String,
    val unsetImg: String,
    val volume: Float
)
