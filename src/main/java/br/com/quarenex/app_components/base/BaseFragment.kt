/*
 * Subscribes this fragment to NeedUpdate events on the default EventBus from onAttach until
 * onDetach. Each event calls updateInBackground right away and sets a flag. onResume clears the
 * flag and then calls updateOnResume, so several events before a resume lead to one call. The
 * BaseFragmentView hooks keep their do-nothing defaults.
 */
package br.com.quarenex.app_components.base

import android.content.Context
import androidx.fragment.app.Fragment
import br.com.quarenex.app_components.models.NeedUpdate
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

open class BaseFragment : Fragment(), BaseFragmentView {
    private val needUpdateOnResume = AtomicBoolean(false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onNeedUpdateEvent(event: NeedUpdate) {
        needUpdateOnResume.set(true)
        Timber.tag("UpdateBus").d("need update fragments")
        updateInBackground()
    }

    open fun updateInBackground() {

    }

    open fun updateOnResume() {

    }

    override fun onResume() {
        super.onResume()
        // getAndSet reads and clears the flag in a single step, so a later resume with no new
        // event skips the update.
        if (needUpdateOnResume.getAndSet(false))
            updateOnResume()
    }
}
