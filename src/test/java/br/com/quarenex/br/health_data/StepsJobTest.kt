/*
 * Runs the step bootstrap from start to finish inside AppHost. The test seeds a granted Fit
 * account and 29 days of step samples, logs in, taps the diary's walking card, and checks the body
 * posted to /steps.bootstrap. It then waits for BootstrapStepsWorker to succeed and checks that
 * the diary fetches its day again after leaving and returning. close clears the account seeded at
 * the start before shutting the host down.
 */
package br.com.quarenex.br.health_data

import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.quarenex.app.AppHost
import br.com.quarenex.auth.Auth
import br.com.quarenex.diary.find
import br.com.quarenex.diary.request
import br.com.quarenex.diary.until
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zzp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StepsJobTest {
    private val host = AppHost()

    @After
    fun close() {
        zzp.zzd(host.app).clear()
        host.close()
    }

    @Test
    fun theStepsTaskPostsThe28DaysOfRecordedStepsThenTheDiaryReloads() {
        val now = System.currentTimeMillis()
        // One day in milliseconds.
        val day = 86_400_000L
        // The device: Fit connected before (Play services' sign-in keeps the account with the scopes
        // it granted) and the step sensor's minutes recorded over the last 29 days
        val scopes = GoogleFitManager.fitnessOptions.impliedScopes!!.joinToString("\",\"", "[\"", "\"]") { it.scopeUri }
        zzp.zzd(host.app).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN,
            GoogleSignInAccount.zaa("""{"email":"ana@example.com","expirationTime":"${now / 1000 + 3600}","grantedScopes":$scopes,"obfuscatedIdentifier":"ana"}"""))
        host.app.getSharedPreferences("fitness_steps", 0).edit().apply {
            // Sample k lies k days and a half day before now, with its key cut to a whole minute.
            // k runs 0..28, which is 29 entries, and sample k holds 1000 + k steps, so k = 0 gives
            // 1000 steps.
            for (k in 0..28) (now - k * day - day / 2).let { putInt((it - it % 60_000).toString(), 1000 + k) }
        }.commit()
        Auth.auth = StandInServer.DEMO_TOKEN
        host.launch("cdi://main")
        host.until("the diary") { host.top!!.window.decorView.find("Caminhe 6.000 passos") != null }
        var card = host.top!!.window.decorView.find("Caminhe 6.000 passos")!!
        // The card's text view is not the clickable view, so the loop walks up its parents to the
        // first clickable one.
        while (!card.isClickable) card = card.parent as View
        card.performClick()
        val dmy = SimpleDateFormat("dd/MM/yyyy")
        // Only 28 days are expected, with k from 27 down to 0, oldest first and dated dd/MM/yyyy;
        // the seeded k = 28 sample is not in the body.
        val expected = (27 downTo 0).joinToString(",", """{"bootstrap":[""", "]}") { """{"day":"${dmy.format(Date(now - it * day))}","steps":${1000 + it}}""" }
        assertEquals(expected, host.request("/steps.bootstrap")!!.body.readUtf8())
        // The worker is tagged with its class name, and the test polls the first such work until
        // it reaches SUCCEEDED.
        host.until("the update") { WorkManager.getInstance(host.app).getWorkInfosByTag(BootstrapStepsWorker::class.java.name).get()[0].state == WorkInfo.State.SUCCEEDED }
        host.leaveAndReturn()
        // The !! fails the test if leaving and returning did not request the day again.
        host.request("/journeys.day")!!
    }
}
