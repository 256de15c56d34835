/*
 * Wraps the list of per-day step counts under one bootstrap field.
 */
package br.com.quarenex.br.health_data.models

class BootstrapStepsRequest(
    val bootstrap: List<BootstrapStepsDay>
)
