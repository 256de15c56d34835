/*
 * Shows the workout details layout; onCreate only inflates it, and sets no toolbar and binds no
 * data itself.
 */
package br.com.quarenex.workout.ui

import android.os.Bundle
import br.com.quarenex.app_components.base.BaseActivity
import br.com.quarenex.workout.R

class WorkoutDetailActivity: BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_workout_details)


    }
}
