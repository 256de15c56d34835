/*
 * Shows a journey screen: a header with name, progress text and bar, and a list of days scrolled
 * to the current one. onCreateView fills the injected fields and builds the view model, and
 * onViewCreated wires the list, click routing and pull-to-refresh before the first load. Each load
 * observes the view model's result and sends SUCCESS to mounting, ERROR to an error dialog whose
 * retry reloads, and LOADING to the loading state.
 */
package br.com.quarenex.journey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.changeStatusBarColor
import br.com.quarenex.app_components.extensions.delimit
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.hideLoading
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.journey.di.JourneyInjector
import br.com.quarenex.journey.view_model.JourneyViewModel
import br.com.quarenex.journey.view_model.JourneyViewModelFactory
import br.com.quarenex.journey_data.model.Journey
import br.com.quarenex.journey_data.model.JourneyResult
import br.com.quarenex.router.Router
import kotlinx.android.synthetic.main.fragment_journey.*
import javax.inject.Inject

class JourneyFragment : BaseFragment() {

    private lateinit var journeyViewModel: JourneyViewModel
    @Inject
    lateinit var vmFactory: JourneyViewModelFactory
    @Inject
    lateinit var adapter: JourneyAdapter

    /**
     * The first load uses the default false; refresh, retry and background updates pass true.
     */
    private fun getJourney(forceReload: Boolean = false) {
        journeyViewModel
            .getJourney(forceReload)
            .observe(viewLifecycleOwner, observeJourney())
    }

    private fun mountHeader(header: Journey) {
        titleHeaderJrn.text = header.name
        textProgressBarJourney.text = header.progress
        // The percentage is scaled to a whole number and truncated, so 0.375 becomes 37.
        progressBarJourney.progress = (header.percentage * 100).toInt()
    }

    private fun mountJourney(journeyResult: JourneyResult) {
        mountHeader(journeyResult.journey)
        adapter.updateItems(journeyResult.days)

        // indexOfFirst gives -1 when no day has state "current", so the index is passed through
        // delimit with the list bounds before scrolling; the emptiness check skips scrolling when
        // size - 1 would be -1.
        var scrollTo = journeyResult.days.indexOfFirst { it.state == "current" }
        if (journeyResult.days.isNotEmpty()) recyclerJourney.scrollToPosition(scrollTo.delimit(0, journeyResult.days.size - 1))
    }

    private fun observeJourney(): Observer<CdiResource<JourneyResult?>> {
        return Observer {

            when (it.status) {
                Status.SUCCESS -> {
                    swipeJourney.hideLoading()
                    // A success with null data is shown as an error rather than mounted.
                    if (it.data != null) {
                        mountJourney(it.data!!)
                        showLoading(false)
                    } else {
                        // The error message is read from the resource, so the dialog text follows
                        // the same path as the ERROR case.
                        showErrorDialog(it.getErrorMessage(requireContext()))
                    }
                }
                Status.ERROR -> showErrorDialog(it.getErrorMessage(requireContext()))
                Status.LOADING -> showLoading(true)
            }

        }
    }

    /**
     * The swipe spinner is stopped first so it does not keep spinning behind the dialog, and the
     * retry reloads with forceReload true.
     */
    private fun showErrorDialog(errorMessage: String) {
        swipeJourney.hideLoading()
        handleErrorMessage(
            errorMessage
        ) { getJourney(true) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first, because vmFactory and adapter are lateinit and used on the
        // next line and in onViewCreated.
        JourneyInjector.component.inject(this)
        journeyViewModel = vmFactory.create(JourneyViewModel::class.java)
        return inflater.inflate(R.layout.fragment_journey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().changeStatusBarColor(R.color.colorSecondary)
        recyclerJourney.layoutManager = LinearLayoutManager(requireContext())
        recyclerJourney.adapter = adapter
        // Tapping a day routes to its detail using the day's id.
        adapter.onItemClick = {
            Router.route(activity, "day?id=${it.id}")
        }

        swipeJourney.setOnRefreshListener {
            getJourney(true)
        }
        getJourney()
    }

    /**
     * Background updates always bypass cached data by forcing a reload.
     */
    override fun updateInBackground() {
        getJourney(true)
    }

}
