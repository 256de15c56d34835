/*
 * Five anchor points, the centre and each corner, where a reveal can start.
 */
package br.com.quarenex.app_components.extensions

enum class StartReveal {
    CENTER,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
