/*
 * Shows a meditation's details by injecting a factory, getting the view model from it, then asking
 * the view model for details using the screen's query parameters and observing the returned
 * result. A loading state shows the loading indicator. An error, or a success with no data, shows
 * a message whose retry forces a reload. A successful result fills the toolbar image, the texts
 * and the item list, and tapping an item hands its value to Router.
 */
package br.com.quarenex.meditation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.quarenex.app_components.adapters.CollectionDetailAdapter
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.setupLargeToolbar
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.visible
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.meditation.R
import br.com.quarenex.meditation.di.MeditationInjector
import br.com.quarenex.meditation.view_model.MeditationDetailsViewModel
import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation
import br.com.quarenex.meditation_data.model.MeditationDetailsResult
import br.com.quarenex.router.Router
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_meditation_details.view.*

class MeditationDetailsFragment : BaseFragment() {
    // Created in onCreateView, attached to the recycler in onViewCreated, and refilled by
    // handleSuccess.
    private lateinit var adapter: CollectionDetailAdapter

    @Inject
    lateinit var factory: ViewModelFactoryMeditation
    lateinit var viewModel: MeditationDetailsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first so that factory is set before the ViewModelProvider call below
        // uses it.
        MeditationInjector.component.inject(this)
        adapter = CollectionDetailAdapter(requireContext())
        // Taken through ViewModelProvider, so it is kept in the fragment's ViewModelStore when the
        // view is recreated.
        viewModel = ViewModelProvider(this, factory).get(MeditationDetailsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_meditation_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().recyclerMeditationDetails.layoutManager = LinearLayoutManager(requireContext())
        requireView().recyclerMeditationDetails.adapter = adapter
        // The clicked item's value may be null; orEmpty turns it into an empty string before
        // routing.
        adapter.onItemClick = {
            Router.route(requireActivity(), it.orEmpty())
        }

        // The first request passes forceReload as false; only the retry actions pass true.
        getMeditationDetails()
    }

    private fun getMeditationDetails(forceReload: Boolean = false) {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.getMeditationDetails(getQueryParameters(), forceReload)
            .observe(viewLifecycleOwner, observeMeditationDetails())
    }

    private fun observeMeditationDetails() = Observer<CdiResource<MeditationDetailsResult>> {
        when (it.status) {
            Status.SUCCESS -> {
                // A success with null data is handled like an error, with the same forced-reload
                // retry.
                it.data?.let(::handleSuccess) ?: handleErrorMessage(
                    it.getErrorMessage(requireContext()),
                    onRetry = { getMeditationDetails(true) }
                )
            }
            Status.ERROR -> handleErrorMessage(
                it.getErrorMessage(requireContext()),
                onRetry = { getMeditationDetails(true) }
            )
            // handleSuccess hides the indicator again.
            Status.LOADING -> showLoading(true)
        }
    }

    private fun handleSuccess(detailsResult: MeditationDetailsResult) {
        showLoading(false)
        // The back action finishes the whole hosting activity.
        setupLargeToolbar(
            requireActivity(),
            onBackButtonPressed = { requireActivity().finish() },
            backgroundUrl = detailsResult.imageUrl,
        )
        requireView().titleMeditationDetails.text = detailsResult.title
        requireView().descriptionMeditationDetails.text = detailsResult.description
        requireView().itemsLabelMeditationDetails.text = detailsResult.subtitle

        // Title and description are hidden when null or empty, but the subtitle label stays
        // visible.
        with(requireView()) {
            titleMeditationDetails.visible(!detailsResult.title.isNullOrEmpty())
            descriptionMeditationDetails.visible(!detailsResult.description.isNullOrEmpty())
        }

        // Replaces the list contents with the result's items.
        adapter.updateItems(detailsResult.items)
    }
}
