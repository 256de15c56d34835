/*
 * A named event with string parameters, Serializable, with data-class value equality.
 */
package br.com.quarenex.base_api.model

import com.google.gson.internal.LinkedTreeMap

import java.io.Serializable

data class EventApi(
    val name: String,
    val params: LinkedTreeMap<String, String>
): Serializable
