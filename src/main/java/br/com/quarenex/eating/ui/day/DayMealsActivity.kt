/*
 * An activity that runs the base class setup and then sets activity_day_meals as its content, with
 * no other behaviour.
 */
package br.com.quarenex.eating.ui.day

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.eating.R

class DayMealsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day_meals)
    }

}
