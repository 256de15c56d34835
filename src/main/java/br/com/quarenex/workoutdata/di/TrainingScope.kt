/*
 * Dagger scope, runtime-retained: a scoped binding is built once per component.
 */
package br.com.quarenex.workoutdata.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class TrainingScope
