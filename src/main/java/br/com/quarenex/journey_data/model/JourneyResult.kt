/*
 * Pairs one journey with its days; this is the value that JourneyViewModel exposes.
 */
package br.com.quarenex.journey_data.model

data class JourneyResult(
    val days: List<Day>,
    val journey: Journey
)
