/*
 * Shows meditation discovery items in a vertical RecyclerView and opens a route when an item is
 * tapped. onCreateView must run first: it injects the factory, builds the adapter and obtains the
 * view model. onViewCreated then uses these to wire the list and request meditations with the
 * fragment's query parameters. The returned LiveData is observed against the view lifecycle.
 * Loading shows the spinner, and success with data hides it and fills the adapter. An error, or a
 * success without data, shows a message whose retry repeats the request with forceReload set.
 */
package br.com.quarenex.meditation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.quarenex.app_components.adapters.DiscoverAdapter
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.getQueryParameters
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.meditation.R
import br.com.quarenex.meditation.di.MeditationInjector
import br.com.quarenex.meditation.view_model.MeditationsDiscoverViewModel
import br.com.quarenex.meditation.view_model.ViewModelFactoryMeditation
import br.com.quarenex.meditation_data.model.MeditationResult
import br.com.quarenex.router.Router

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_meditation_discovery.*

class MeditationsDiscoveryFragment : BaseFragment() {

    private lateinit var adapter: DiscoverAdapter

    @Inject
    lateinit var factory: ViewModelFactoryMeditation

    lateinit var viewModel: MeditationsDiscoverViewModel


    private fun observeMeditations() = Observer<CdiResource<MeditationResult>> { res ->
        when (res.status) {
            Status.SUCCESS -> {
                // A SUCCESS status with null data is handled like an error, with the same
                // forced-reload retry.
                res.data?.let { data ->
                    handleSuccess(data)
                } ?: run {
                    handleErrorMessage(res.getErrorMessage(requireContext())) {
                        getMeditations(true)
                    }
                }
            }
            Status.ERROR -> {
                handleErrorMessage(res.getErrorMessage(requireContext())) {
                    getMeditations(true)
                }
            }
            Status.LOADING -> showLoading(true)
        }
    }

    // forceReload is false only for the first load from onViewCreated; both retry paths pass true.
    private fun getMeditations(forceReload: Boolean = false) {
        viewModel.getMeditations(getQueryParameters(), forceReload)
            .observe(viewLifecycleOwner, observeMeditations())
    }

    private fun handleSuccess(meditationsResult: MeditationResult) {
        showLoading(false)
        adapter.updateItems(meditationsResult.items)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to come before the next lines, because reading the lateinit factory before
        // it is set throws.
        MeditationInjector.component.inject(this)
        adapter = DiscoverAdapter(requireContext())
        viewModel = ViewModelProvider(this, factory).get(MeditationsDiscoverViewModel::class.java)
        return inflater.inflate(R.layout.fragment_meditation_discovery, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerMeditationDiscovery.layoutManager = LinearLayoutManager(requireContext())
        recyclerMeditationDiscovery.adapter = adapter
        // A null route is passed to the router as an empty string.
        adapter.onItemClick = { _, route ->
            Router.route(requireActivity(), route ?: "")
        }
        getMeditations()
    }
}
