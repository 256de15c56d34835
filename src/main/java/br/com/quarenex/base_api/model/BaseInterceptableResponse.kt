/*
 * Optional response extras: popups, a route, a Profile, events and tags; each field, list element
 * and map entry may be null.
 */
package br.com.quarenex.base_api.model

import br.com.quarenex.auth.model.Profile

import com.google.gson.internal.LinkedTreeMap

class BaseInterceptableResponse(
    val popups: List<Popup?>?,
    val route: String?,
    val user: Profile?,
    val events: List<EventApi?>?,
    val tags: LinkedTreeMap<String?, String?>?
)
