package br.com.quarenex.meditation.di

import br.com.quarenex.meditation.ui.MeditationDetailsFragment
import br.com.quarenex.meditation.ui.MeditationStreamingActivity
import br.com.quarenex.meditation.ui.MeditationsDiscoveryFragment

/**
 * Implemented by the checked-in DaggerMeditationComponent (no annotation processing in this build).
 */
interface MeditationComponent {
    fun inject(meditationDetailsFragment: MeditationDetailsFragment)
    fun inject(meditationStreamingActivity: MeditationStreamingActivity)
    fun inject(meditationDiscoveryFragment: MeditationsDiscoveryFragment)
}
