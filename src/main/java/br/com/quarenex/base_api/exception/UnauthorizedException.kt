/*
 * No message or cause; handlers can tell it apart only by its class.
 */
package br.com.quarenex.base_api.exception

class UnauthorizedException : Exception()
