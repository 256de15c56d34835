/*
 * Shows a list of setting categories for the screen picked by the query parameters, and handles
 * item taps, notification switches and logout. Injection in onCreateView fills the factory and
 * adapter that onViewCreated and every later call rely on. Each action asks the view model for
 * LiveData of CdiResource and observes it with the view lifecycle owner. LOADING shows the
 * spinner, SUCCESS updates the adapter, and ERROR opens a dialog whose retry repeats the same
 * request. A background update reloads the list with forceReload set to true.
 */
package br.com.quarenex.setting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.handleErrorMessage
import br.com.quarenex.app_components.extensions.queryParameters
import br.com.quarenex.app_components.extensions.showLoading
import br.com.quarenex.app_components.extensions.SafeMaterialDialog
import br.com.quarenex.app_components.extensions.showDefault
import br.com.quarenex.base_api.CdiResource
import br.com.quarenex.base_api.Status
import br.com.quarenex.router.Router
import br.com.quarenex.setting.R
import br.com.quarenex.setting.di.SettingInjector
import br.com.quarenex.setting.view_model.SettingViewModel
import br.com.quarenex.setting.view_model.SettingViewModelFactory
import br.com.quarenex.setting_data.model.CustomBaseSettingItem
import br.com.quarenex.setting_data.model.CustomSettingResult
import com.afollestad.materialdialogs.MaterialDialog
import javax.inject.Inject

class SettingFragment : BaseFragment() {
    @Inject
    lateinit var vmFactory: SettingViewModelFactory

    @Inject
    lateinit var adapter: SettingCategoryAdapter

    /**
     * Assigned in onCreateView from the injected factory, so any use before that throws for an
     * uninitialized lateinit.
     */
    private lateinit var settingViewModel: SettingViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must run before the next line, because it fills vmFactory, and adapter must be filled
        // before onViewCreated reads it.
        SettingInjector.component.inject(this)
        settingViewModel = vmFactory.create(SettingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerCategorySetting).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerCategorySetting).apply {
            adapter = this@SettingFragment.adapter
        }

        // The version label is shown only when the query parameters hold the "setting" key, which
        // is the same key that getScreen maps to SETTING; every other screen hides it.
        if (queryParameters.containsKey("setting")) {
            requireView().findViewById<AppCompatTextView>(R.id.textVersionSetting).apply {
                text = "1.1.8 - 30"
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textVersionSetting).apply {
                visibility = View.GONE
            }
        }

        // Any route whose text contains "logout" opens a confirmation dialog, and logout only
        // starts from its positive button; all other routes are passed to Router as they are.
        adapter.onItemClick = { route ->
            when {
                route.contains("logout") -> {
                    SafeMaterialDialog(requireActivity())?.showDefault {
                        title(R.string.logout)
                        message(R.string.are_you_shure_logout)
                        cancelable(true)
                        positiveButton(R.string.yes) {
                            logout()
                        }
                        negativeButton(R.string.cancel)
                    }
                }
                else -> Router.route(requireActivity(), route)
            }
        }

        // The observer receives the same key and value that were sent, so that a failed send can
        // be retried with that pair from the error dialog.
        adapter.sendNotification = { key, value ->
            settingViewModel.sendNotificationValue(key, value, requireContext())
                .observe(viewLifecycleOwner, observeSwitchItemValue(key, value))

        }

        // The first load passes false, so the view model is not asked to force a reload; only
        // updateInBackground and error retries pass true.
        initScreen(false)
    }

    override fun updateInBackground() {
        initScreen(true)
    }

    /**
     * Keys are checked in order, so parameters holding both "setting" and "editProfile" give
     * SETTING. Parameters with none of the three keys give UNSUPPORTED, and the enum's value is
     * what gets returned.
     */
    private fun getScreen() = when {
        queryParameters.containsKey("setting") -> SettingViewModel.SettingScreens.SETTING
        queryParameters.containsKey("editProfile") -> SettingViewModel.SettingScreens.EDIT_PROFILE
        queryParameters.containsKey("notifications") -> SettingViewModel.SettingScreens.NOTIFICATION
        else -> SettingViewModel.SettingScreens.UNSUPPORTED
    }.value

    private fun initScreen(forceReload: Boolean) {
        settingViewModel.getSettings(forceReload, getScreen(), requireContext())
            .observe(viewLifecycleOwner, observeSetting())
    }

    private fun observeSetting(): Observer<CdiResource<CustomSettingResult>> {
        return Observer { resource ->

            when (resource.status) {
                Status.ERROR -> {
                    showErrorDialog(resource.getErrorMessage(requireContext()))
                }
                Status.LOADING -> showLoading(true)
                // A SUCCESS that carries no data is handled like an error. Null categories leave
                // the list unchanged but still hide the spinner.
                Status.SUCCESS -> {
                    resource.data?.let { settingsResult ->
                        settingsResult.categories?.let { adapter.updateItems(it) }
                        showLoading(false)
                    } ?: showErrorDialog(resource.getErrorMessage(requireContext()))
                }
            }
        }
    }

    internal fun logout() {
        settingViewModel.logout().observe(viewLifecycleOwner, observeLogout())
    }

    private fun observeLogout(): Observer<CdiResource<Boolean>> {
        return Observer { resource ->
            when (resource.status) {
                // The retry action calls logout again, which observes a new LiveData through a new
                // observer.
                Status.ERROR -> handleErrorMessage(resource.getErrorMessage(requireContext()), false) {
                    logout()
                }
                Status.LOADING -> showLoading(true)
                Status.SUCCESS -> handleLogoutSuccess()
            }
        }
    }

    /**
     * Routes "logout" and then closes the hosting activity. If the fragment is detached, activity
     * is null, so the route gets null and finish is skipped.
     */
    internal fun handleLogoutSuccess() {
        showLoading(false)
        Router.route(activity, "logout")
        activity?.finish()
    }

    /**
     * While LOADING, data that is present updates the switch at once. On ERROR, the resource's
     * data goes to the dialog so that Cancel can write it back.
     */
    internal fun observeSwitchItemValue(key: String, value: Boolean): Observer<CdiResource<CustomBaseSettingItem>> {
        return Observer { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    resource.data?.run {
                        adapter.updateSwitchItem(this)
                    } ?: showErrorDialog(resource.getErrorMessage(requireContext()))
                }
                Status.ERROR -> {
                    showErrorDialogForNotification(resource.getErrorMessage(requireContext()), key, value, resource.data)
                }
                Status.LOADING -> {
                    resource.data?.run {
                        adapter.updateSwitchItem(this)
                    }
                }
            }

        }
    }

    /**
     * The retry action reloads the whole screen with forceReload true instead of repeating only
     * the failed step.
     */
    private fun showErrorDialog(errorMessage: String) {
        handleErrorMessage(errorMessage) {
            initScreen(true)
        }
    }

    /**
     * Retry sends the same key and value again through a new observer. Cancel leaves the request
     * unsent and only restores the switch item.
     */
    private fun showErrorDialogForNotification(errorMessage: String,
                                               key: String, value: Boolean,
                                               data: CustomBaseSettingItem?) {
        MaterialDialog(requireContext()).showDefault {
            title(R.string.error)
            message(text = errorMessage)
            cancelable(true)
            positiveButton(R.string.retry) {
                settingViewModel.sendNotificationValue(key, value, requireContext())
                    .observe(viewLifecycleOwner, observeSwitchItemValue(key, value))
            }
            // When data is null, nothing is written back, and the switch keeps whatever state the
            // adapter last received.
            negativeButton(R.string.cancel) {
                data?.run { adapter.updateSwitchItem(this) }
            }
        }
    }

}
