/*
 * Shows a screen whose text view builds up the string results that a GroupViewModel emits.
 * onCreate injects dependencies, creates the view model through the factory and observes the
 * result of open(). observeSocket appends each result to the text, and onDestroy calls the view
 * model's destroy.
 */
package br.com.quarenex.community

import android.os.Bundle

import androidx.lifecycle.Observer

import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.community.di.CommunityInjector
import br.com.quarenex.community.view_model.CommunityViewModelFactory
import br.com.quarenex.community.view_model.GroupViewModel

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_group.*

class GroupActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: CommunityViewModelFactory
    lateinit var viewModel: GroupViewModel

    // Appends each socket result (or error) to the text already shown
    private fun observeSocket() = Observer<CdiResource<String>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                // Kotlin string concatenation turns a null data into the text "null" rather than
                // skipping it.
                textGroupResult.text = textGroupResult.text.toString() + "  " + resource.data
            }
            // Unlike success, the error message is appended with no separating spaces.
            Status.ERROR -> textGroupResult.text =
                textGroupResult.text.toString() + resource.getErrorMessage(this)
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        // Injection must come before the next line, because reading the lateinit factory earlier
        // throws UninitializedPropertyAccessException.
        CommunityInjector.component.inject(this)
        viewModel = viewModelFactory.create(GroupViewModel::class.java)
        viewModel.open().observe(this, observeSocket())
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.destroy()
    }
}
