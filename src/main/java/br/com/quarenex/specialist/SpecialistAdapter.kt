package br.com.quarenex.specialist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.base_api.Host

class SpecialistAdapter(
    fa: FragmentActivity
) : FragmentStateAdapter(fa) {

    /**
     * Built once and reused by createFragment. The order must match the tab titles and the indexes
     * used in SpecialistFragment.
     */
    val fragments = listOf<Fragment>(
        WebFragment.open(Host.url + "/appointments"),
        WebFragment.open(Host.url + "/gatherings"),
        WebFragment.open(Host.url + "/messages")
    )

    override fun createFragment(position: Int): Fragment {
        // An out-of-range position falls back to the first page.
        return fragments.getOrNull(position) ?: fragments.first()
    }

    override fun getItemCount(): Int = fragments.size
}
