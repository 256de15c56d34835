package br.com.quarenex.eating.ui.detail

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.eating.R

class MealDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout hosts MealDetailsFragment, which does all the work.
        setContentView(R.layout.activity_meal_details)
    }

}
