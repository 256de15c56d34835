/*
 * Callback that a link handler reports to, either after routing or when there is no link.
 */
package br.com.quarenex.app.ui

interface DynamicLinkCallback {

    fun afterLinkHandle() {

    }
    fun whenThereIsNoLink()
}
