package br.com.quarenex.journey.di

import br.com.quarenex.journey.JourneyFragment
import br.com.quarenex.journey_data.di.JourneyScope

/**
 * Scoped to JourneyScope; built from the core component and JourneyDataModule by the checked-in
 * DaggerJourneyComponent.
 */
@JourneyScope
interface JourneyComponent {
    fun inject(fragment: JourneyFragment)
}
