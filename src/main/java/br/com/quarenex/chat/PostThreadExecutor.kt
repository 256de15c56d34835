/*
 * Holds an RxJava Scheduler given at construction, exposed as scheduler.
 */
package br.com.quarenex.chat

import io.reactivex.Scheduler

class PostThreadExecutor(val scheduler: Scheduler)
