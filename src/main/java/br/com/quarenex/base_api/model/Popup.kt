/*
 * Serializable popup description with an id, a url and a dimissable flag, all nullable.
 */
package br.com.quarenex.base_api.model

import java.io.Serializable

class Popup(
    val id: String?,
    val url: String?,
    val dimissable: Boolean?
): Serializable
