/*
 * Null-returning Stack peek and pop that catch the empty-stack exception instead of throwing.
 */
package br.com.quarenex.app_components.extensions

import java.util.Stack

fun <T> Stack<T>.peekOrNull(): T? {
    return try {
        this.peek()
    } catch (e: Exception) {
        null
    }
}

fun <T> Stack<T>.popOrNull(): T? {
    return try {
        this.pop()
    } catch (e: Exception) {
        null
    }
}
