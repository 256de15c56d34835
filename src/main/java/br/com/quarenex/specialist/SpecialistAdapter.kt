package br.com.quarenex.specialist

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.base_api.Host

class SpecialistAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    /**
     * The pages' addresses. The order must match the tab titles and the indexes used in
     * SpecialistFragment.
     */
    val urls = listOf(
        Host.url + "/appointments",
        Host.url + "/gatherings",
        Host.url + "/messages"
    )

    override fun createFragment(position: Int): Fragment {
        // A new page each time, as ViewPager2 asks again for a page it removed. An out-of-range
        // position falls back to the first page.
        return WebFragment.open(urls.getOrNull(position) ?: urls.first())
    }

    override fun getItemCount(): Int = urls.size
}
