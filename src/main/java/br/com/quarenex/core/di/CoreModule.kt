package br.com.quarenex.core.di

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Core Module  of Dagger 2 providing app level [Application]
 */
@Module
class CoreModule(private val application: Application) {

	/**
	 * Provides Application instance
	 */
	@Provides
	@Singleton
	fun provideApplication(): Application = application

	/**
	 * Provides Application context
	 */
	@Provides
	@Singleton
	fun provideContext(): Context = application

}
