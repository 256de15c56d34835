/*
 * Holds one day's step count, one entry of a bootstrap request.
 */
package br.com.quarenex.br.health_data.models

class BootstrapStepsDay(
    val day: String,
    val steps: Int
)
