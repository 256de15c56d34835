package br.com.quarenex.app_components.models

/**
 * Posted on the default EventBus when the server data changed and open screens must reload.
 */
class NeedUpdate
