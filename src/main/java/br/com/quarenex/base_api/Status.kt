package br.com.quarenex.base_api

/**
 * Marks a result as succeeded, failed or still in progress.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
