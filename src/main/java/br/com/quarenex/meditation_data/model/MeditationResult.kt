/*
 * Wraps a nullable list of MeditationItem, where null is distinct from an empty list.
 */
package br.com.quarenex.meditation_data.model

data class MeditationResult(val items: List<MeditationItem>?)
