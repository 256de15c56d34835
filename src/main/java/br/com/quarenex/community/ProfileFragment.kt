/*
 * Shows a profile made of a journey-day card, a statistics list and a toolbar titled with the
 * name. onCreateView injects dependencies and creates a ProfileViewModel. onViewCreated then
 * attaches the adapter and observes getProfile(). observeProfile handles each emission: LOADING
 * calls showLoading(true), and a success with data fills the views and hides loading. An error
 * opens a dialog whose retry requests a forced reload.
 */
package br.com.quarenex.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.community.di.CommunityInjector
import br.com.quarenex.community.view_model.CommunityViewModelFactory
import br.com.quarenex.community.view_model.ProfileViewModel
import br.com.quarenex.community_data.model.JourneyProfileResult
import br.com.quarenex.community_data.model.ProfileResult
import br.com.quarenex.router.Router

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_profile.view.*

class ProfileFragment : BaseFragment() {

    @Inject
    lateinit var adapter: ProfileAdapter

    @Inject
    lateinit var vmFactory: CommunityViewModelFactory

    private lateinit var profileViewModel: ProfileViewModel


    // currentDay must parse as an Int, or toInt throws NumberFormatException. For example, "3"
    // picks the days string, while "1" or "0" picks day.
    private fun handlePlural(currentDay: String) =
        getString(
            if (currentDay.toInt() > 1) {
                R.string.days
            } else {
                R.string.day
            }
        )

    private fun mountCardRecord(journey: JourneyProfileResult) {
        // A null currentDay shows "0" in the counter but sets the label text to null, because the
        // let on the next line is skipped.
        requireView().textCurrentDay.text = journey.currentDay ?: "0"
        requireView().textDaysText.text = journey.currentDay?.let {
            handlePlural(it)
        }
    }

    private fun mountProfile(profileResult: ProfileResult) {
        // A missing journey or missing statistics leaves those views as they were, but the toolbar
        // is set up in either case.
        profileResult.journey?.let { mountCardRecord(it) }
        profileResult.statistics?.let { adapter.updateItems(it) }

        setupDefaultToolbar(
            titleText = profileResult.name,
            optionIcon = R.drawable.ic_settings,
            onOptionPressed = { onSettingsClick() },
            textColorRes = R.color.white
        )
    }

    private fun observeProfile() = Observer<CdiResource<ProfileResult>> { resource ->
        when (resource.status) {
            Status.SUCCESS -> {
                if (resource.data != null) {
                    mountProfile(resource.data!!)
                    showLoading(false)
                    return@Observer
                } else {
                    // A success without data is treated as an error
                    showErrorDialog(resource.getErrorMessage(requireContext()))
                }
            }
            Status.ERROR -> {
                showErrorDialog(resource.getErrorMessage(requireContext()))
                return@Observer
            }
            Status.LOADING -> {
                showLoading(true)
                return@Observer
            }
        }

    }

    private fun onSettingsClick() {
        Router.route(
            requireActivity(),
            "settings"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection and view-model creation happen here so that profileViewModel exists before
        // onViewCreated uses it.
        CommunityInjector.component.inject(this)
        profileViewModel = vmFactory.create(ProfileViewModel::class.java)
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recyclerStatistics.layoutManager = LinearLayoutManager(context)
        requireView().recyclerStatistics.adapter = adapter

        // Using viewLifecycleOwner ties the observer to the fragment's view, so emissions stop
        // reaching it once the view is destroyed.
        profileViewModel.getProfile().observe(viewLifecycleOwner, observeProfile())
    }

    private fun showErrorDialog(errorMessage: String) {
        // The retry passes forceReload = true and observes with a new observeProfile observer, so
        // its result goes through the same handling as the first load.
        handleErrorMessage(errorMessage, onRetry = {
            profileViewModel.getProfile(forceReload = true).observe(viewLifecycleOwner, observeProfile())
        })
    }
}
