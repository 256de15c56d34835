/*
 * Dagger scope for objects shared within one diary component.
 */
package br.com.quarenex.diary_data.di

import javax.inject.Scope
import kotlin.annotation.Retention

@Scope
@Retention
annotation class DiaryScope
