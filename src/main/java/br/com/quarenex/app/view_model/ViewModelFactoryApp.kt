/*
 * Creates the app's ViewModels for ViewModelProvider, handing the injected Context and
 * UtilityRepository to UtilityViewModel. Only a class that UtilityViewModel can be assigned to is
 * accepted; any other request throws IllegalArgumentException.
 */
package br.com.quarenex.app.view_model

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.quarenex.base_data.UtilityRepository

import javax.inject.Inject

class ViewModelFactoryApp @Inject constructor(
    private val context: Context,
    private val utilityRepository: UtilityRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UtilityViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UtilityViewModel(context, utilityRepository) as T
        }
        throw IllegalArgumentException("ViewModel not found")
    }
}
