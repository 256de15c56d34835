/*
 * Exception subclass without a message or cause; catch sites match it by type alone.
 */
package br.com.quarenex.base_api.exception

class TimeOutException : Exception()
