/*
 * Pairs a push service name with its token, one entry of a token request.
 */
package br.com.quarenex.events

data class UserToken(
    val service: String,
    val token: String
)
