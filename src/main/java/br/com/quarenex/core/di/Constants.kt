/*
 * Declares top-level compile-time string constants shared through the core di package.
 */
package br.com.quarenex.core.di

const val INIT_STATE_EXTRAS = "chatbotId"

const val VOLATILE_CHAT_EXTRAS = "VOLATILE_CHAT_EXTRAS"

const val DIARY_ITEM_TITLE = "DIARY_ITEM_TITLE"
