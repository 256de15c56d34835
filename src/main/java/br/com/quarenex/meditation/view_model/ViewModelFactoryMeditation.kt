/*
 * Creates the meditation ViewModels for ViewModelProvider, giving each the injected
 * MeditationRepository, and throws IllegalArgumentException for any other class.
 */
package br.com.quarenex.meditation.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.quarenex.meditation_data.MeditationRepository
import javax.inject.Inject

class ViewModelFactoryMeditation @Inject constructor(
    private val meditationRepository: MeditationRepository
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because T is erased at runtime; each branch returns a type assignable
     * to modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Branches are tried in order, so asking for ViewModel::class.java matches the first and
        // yields a MeditationsDiscoverViewModel.
        return when {
            modelClass.isAssignableFrom(MeditationsDiscoverViewModel::class.java) -> {
                MeditationsDiscoverViewModel( meditationRepository ) as T
            }
            modelClass.isAssignableFrom(MeditationDetailsViewModel::class.java) -> {
                MeditationDetailsViewModel( meditationRepository ) as T
            }
            modelClass.isAssignableFrom(MeditationPlayViewModel::class.java) -> {
                MeditationPlayViewModel( meditationRepository ) as T
            }
            else -> throw IllegalArgumentException("ViewModel not found")
        }
    }
}
