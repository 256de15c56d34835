/*
 * Shows three web pages from SpecialistAdapter in a ViewPager2 under a tabbed toolbar, with
 * swiping turned off. The starting page is picked from query parameters. The page currently shown
 * is found through the child fragment manager: it is reloaded on each resume and receives the
 * activity results forwarded by onBaseActivityResult.
 */
package br.com.quarenex.specialist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.base.BaseFragmentView
import br.com.quarenex.app_components.extensions.queryParameters
import br.com.quarenex.app_components.extensions.setTextStyleOnTab
import br.com.quarenex.app_components.extensions.setupDefaultToolbarWithTab
import br.com.quarenex.base_api.extensions.checkIfContainsAndRemove
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_specialist.view.*

class SpecialistFragment : BaseFragment() {

    // Set in onViewCreated. Because it is lateinit, reading it before then throws.
    lateinit var viewPageAdapter: SpecialistAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_specialist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to this fragment, so the pages live in its child manager and go with its view
        viewPageAdapter = SpecialistAdapter(this)
        requireView().viewPagerContainer.adapter = viewPageAdapter

        setupDefaultToolbarWithTab(
            titleText = getString(R.string.title_professionals),
            backgroundColorRes = R.color.blueSky,
            textColorRes = R.color.white,
            viewPager = requireView().viewPagerContainer,
            titleListRes = listOf(R.string.appointments, R.string.gatherings, R.string.messages)
        )
        this.setStyleOnFirstSelectedTab(view)
        // Keys are checked in order and the first match wins. For example, with both "gatherings"
        // and "message" present, page 1 opens, and with none of them, page 0 opens. Passing false
        // jumps to the page without a smooth scroll.
        requireView().viewPagerContainer.setCurrentItem(
            when {
                queryParameters.checkIfContainsAndRemove("appointments") -> 0
                queryParameters.checkIfContainsAndRemove("gatherings") -> 1
                queryParameters.checkIfContainsAndRemove("message") -> 2
                else -> 0
            },
            false
        )
        // Swiping between pages is disabled, but setCurrentItem from code still changes the page.
        requireView().viewPagerContainer.isUserInputEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Only the visible page is reloaded, page 0 if the pager is null. Pages that are not a
        // BaseFragmentView are skipped. ViewPager2 tags each page "f" and its position.
        val fragmentView = childFragmentManager.findFragmentByTag("f" + (requireView().viewPagerContainer?.currentItem ?: 0))
        with(fragmentView as? BaseFragmentView) {
            this?.reload()
        }
    }
    // As in onResume, only the page currently shown gets the result, and only if it is a
    // BaseFragmentView. Other pages never see it.
    override fun onBaseActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fragmentView = childFragmentManager.findFragmentByTag("f" + (requireView().viewPagerContainer?.currentItem ?: 0))
        with(fragmentView as? BaseFragmentView) {
            this?.onBaseActivityResult(requestCode, resultCode, data)
        }
    }

    // Applies the bold caption style to whichever tab is selected at this moment. Nothing happens
    // if getTabAt finds no tab at that position.
    private fun setStyleOnFirstSelectedTab(view:View){
        view.findViewById<TabLayout>(br.com.quarenex.app_components.R.id.tablayout).also {
            it.getTabAt(it.selectedTabPosition)?.let { tab ->
                setTextStyleOnTab(tab, R.style.Caption_Bold_Inverse)
            }
        }
    }
}
