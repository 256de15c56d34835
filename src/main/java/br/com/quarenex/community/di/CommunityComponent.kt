package br.com.quarenex.community.di

import br.com.quarenex.community.GroupActivity
import br.com.quarenex.community.ProfileFragment
import br.com.quarenex.community_data.di.CommunityScope

/**
 * Built by DaggerCommunityComponent on a CoreComponent with the CommunityDataModule; bindings with
 * CommunityScope live as long as the component instance.
 */
@CommunityScope
interface CommunityComponent {
    fun inject(activity: GroupActivity)
    fun inject(fragment: ProfileFragment)
}
