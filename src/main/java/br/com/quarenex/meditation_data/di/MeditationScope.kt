/*
 * Dagger scope annotation, retained at runtime: one instance per scoped component.
 */
package br.com.quarenex.meditation_data.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MeditationScope
