/*
 * Shows the community web page in a fragment. It inflates its layout, sets the toolbar title with
 * the secondary colour, and places a WebFragment opened at Host.url plus "/community" into the
 * container.
 */
package br.com.quarenex.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.quarenex.app.R
import br.com.quarenex.app_components.base.BaseFragment
import br.com.quarenex.app_components.extensions.safeFragmentContext
import br.com.quarenex.app_components.extensions.setupDefaultToolbar
import br.com.quarenex.app_components.webview.WebFragment
import br.com.quarenex.base_api.Host

class GroupsFragment:  BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_groups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The trailing comma only ends the named-argument list.
        setupDefaultToolbar(R.string.title_group, backgroundColorRes = R.color.colorSecondary,)

        // The page lives in this fragment's own manager, which keeps it when the view is recreated.
        safeFragmentContext {
            // The null check stops a second WebFragment from being stacked in the container each
            // time onViewCreated runs on a recreated view.
            if (childFragmentManager.findFragmentById(R.id.containerWebGroups) == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.containerWebGroups, WebFragment.open(Host.url + "/community"))
                    .commit()
            }
        }

    }

}
