/*
 * Hosts one WebFragment. When the activity is created, it builds the fragment with the launching
 * intent's extras as its arguments and places it in the layout container. After that, every
 * activity result is passed on to the fragment.
 */
package br.com.quarenex.app_components.webview

import android.content.Intent
import android.os.Bundle
import br.com.quarenex.app_components.R
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.app_components.extensions.changeStatusBarColor

class WebActivity : BaseActivity() {

    lateinit var fragment: WebFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment handles results in onBaseActivityResult, so results for the requests it
        // starts reach it only through this forwarding.
        fragment.onBaseActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web)

        changeStatusBarColor(R.color.black)

        fragment = WebFragment()
        fragment.arguments = Bundle().apply {
            putAll(intent.extras)
        }
        // replace removes any fragment already in the container, so when the activity is recreated
        // the freshly built fragment takes over.
        supportFragmentManager.beginTransaction().replace(R.id.containerWebFragment, fragment).commit()

    }

}
