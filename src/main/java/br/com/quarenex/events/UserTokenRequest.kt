/*
 * Body of one postToken call, holding every service token sent together.
 */
package br.com.quarenex.events

data class UserTokenRequest(
    val services: List<UserToken>
)
