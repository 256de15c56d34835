package br.com.quarenex.diary.di

import br.com.quarenex.br.health_data.di.HealthDataInjector
import br.com.quarenex.core.di.CoreInjector
import br.com.quarenex.diary.DiaryFragment
import br.com.quarenex.diary_data.di.DiaryDataModule

/**
 * Object providing access to Diary package Dagger 2 generated component
 */
object DiaryInjector {

    /**
     * Injectable lateinit component
     */
    lateinit var component: DiaryComponent

    /**
     * Initialises Dagger 2 builder to build [component]
     */
    fun initialise() {
        // CoreInjector.initialise must run first, or reading coreComponent throws.
        // HealthDataInjector.component must also be ready before this is called.
        component =
            DaggerDiaryComponent.builder()
                .coreComponent(CoreInjector.coreComponent)
                .healthComponent(HealthDataInjector.component)
                .diaryDataModule(DiaryDataModule())
                .build()
    }

    /**
     * Injects dependencies into [diaryFragment]
     * @param diaryFragment [Fragment] instance which dependencies are to be injected into
     */
    fun inject(diaryFragment: DiaryFragment) {
        // Calling this before initialise throws, because component is lateinit.
        component.inject(diaryFragment)
    }

}
