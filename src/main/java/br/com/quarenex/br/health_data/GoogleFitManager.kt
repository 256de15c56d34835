/*
 * Wraps Google Fit access for the app: it checks that Play services and the Fit app are present,
 * asks for Fit permissions, and reads step counts, height and weight through the Fitness history
 * client. init must run with the Application before bootstrap, because the lazily built
 * WorkManager reads it. bootstrap starts the connection flow and enqueues a BootstrapStepsWorker
 * carrying a url. The suspend readers bootstrapSteps and getTodaySteps turn Task callbacks into
 * coroutine results. Every permission check and request shares fitnessOptions, and height/weight
 * come back as a JSON string through OnCompleteGoogleFit.
 */
package br.com.quarenex.br.health_data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.format.DateFormat
import android.widget.Toast
import androidx.annotation.CheckResult
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import br.com.quarenex.br.health_data.models.BootstrapStepsDay
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import timber.log.Timber

object GoogleFitManager {
    /**
     * Set only by init; reading it earlier, including through workManager, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    /**
     * Built on first use, which happens in bootstrap, so init has to have been called by then.
     */
    private val workManager by lazy { WorkManager.getInstance(application) }


    /**
     * Compared with the long version code of the Play services package; a missing package is read
     * as 0 and fails this threshold.
     */
    const val MIN_PLAY_SERVICES_VERSION = 7_000_000
    const val TAG = "Quarenex_Google_Fit"
    /**
     * Passed to GoogleSignIn.requestPermissions, so the permission result reaches the calling
     * activity's onActivityResult with this request code.
     */
    const val REQUEST_OAUTH_REQUEST_CODE = 0x1a

    /**
     * The same object is used by hasGoogleFitnessConnected and requestLogin, so adding a data type
     * here makes accounts that granted the old set report as not connected until they grant again.
     */
    val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
        .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
        .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
        .build()

    private fun checkGooglePlayServicesMinVersion(context: Context): Boolean {
        // Any exception, not only a missing package, yields 0L, so the version check then returns
        // false.
        val version = try {
            PackageInfoCompat.getLongVersionCode(
                context.packageManager
                    .getPackageInfo("com.google.android.gms", 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }

        return version >= MIN_PLAY_SERVICES_VERSION
    }

    /**
     * Order matters: Play services must pass first, then an installed Fit app leads to the
     * permission request, otherwise the user is sent to the Fit store page, and a toast is the
     * fallback when no store is present.
     */
    private fun connectWithGoogleFitnessData(activity: Activity) {
        // isGooglePlayServicesAvailable may already have shown a resolution dialog before this
        // toast appears.
        if (!isGooglePlayServicesAvailable(activity) || !checkGooglePlayServicesMinVersion(activity)) {
            Toast.makeText(activity, R.string.error_default, Toast.LENGTH_LONG).show()
            return
        }

        if (fitInstalled(activity)) {
            if (!hasGoogleFitnessConnected(activity))
                requestLogin(activity)
            return
        }
        // Checked first because startActivity with a market URI and no app to handle it would
        // throw ActivityNotFoundException.
        if (playStoreIsAvailable(activity)) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=com.google.android.apps.fitness")
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, R.string.error_default, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Input for BootstrapStepsWorker in bootstrap, with the url stored under the key "url".
     */
    private fun createInputDataForEvent(url: String) = Data.Builder()
        .apply {
            putString(
                "url",
                url
            )
        }
        .build()

    /**
     * Both fields start as the string "null", since toString on a null Float gives "null", and the
     * final replace turns the quoted text into JSON null; with no data the callback gets
     * {"weight":null,"height":null}.
     */
    private fun getGFitHeightWeight(context: Context, onCompleteGoogleFit: OnCompleteGoogleFit) {
        var weight: Float? = null
        var height: Float? = null
        val jsonData = JSONObject()

        jsonData.put("weight", weight.toString())
        jsonData.put("height", height.toString())

        if (hasGoogleFitnessConnected(context)) {
            Fitness.getHistoryClient(
                context,
                GoogleSignIn.getLastSignedInAccount(context)!!
            )
                .readData(queryHeightWeightData())
                .addOnSuccessListener { response ->
                    try {
                        // Reads the first point of data set 0, which matches the weight-first read
                        // order in queryHeightWeightData. weight is only set when this line
                        // succeeds, so the catch blocks never write anything and the finally block
                        // stores the value; on an exception the "null" placeholder stays.
                        weight =
                            response.dataSets[0].dataPoints[0].getValue(Field.FIELD_WEIGHT).asFloat()
                    } catch (e: IllegalAccessException) {
                        weight?.let {
                            jsonData.put(
                                "weight",
                                it
                            )
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        weight?.let {
                            jsonData.put(
                                "weight",
                                it
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        weight?.let {
                            jsonData.put(
                                "weight",
                                it
                            )
                        }
                    } catch (e: IllegalStateException) {
                        weight?.let {
                            jsonData.put(
                                "weight",
                                it
                            )
                        }
                    } finally {
                        weight?.let {
                            jsonData.put(
                                "weight",
                                it
                            )
                        }
                    }
                    try {
                        // Same pattern for data set 1; the stored value is multiplied by 100, so
                        // 1.75 becomes 175.0.
                        height =
                            (response.dataSets[1].dataPoints[0].getValue(Field.FIELD_HEIGHT)
                                .asFloat()) * 100
                    } catch (e: IllegalAccessException) {
                        height?.let {
                            jsonData.put(
                                "height",
                                it
                            )
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        height?.let {
                            jsonData.put(
                                "height",
                                it
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        height?.let {
                            jsonData.put(
                                "height",
                                it
                            )
                        }
                    } catch (e: IllegalStateException) {
                        height?.let {
                            jsonData.put(
                                "height",
                                it
                            )
                        }
                    } finally {
                        height?.let {
                            jsonData.put(
                                "height",
                                it
                            )
                        }
                    }

                    // Success path: whichever values were found are sent, and missing ones stay
                    // JSON null.
                    onCompleteGoogleFit.onGetDataComplete(
                jsonData
                .toString()
                .replace(
                "\"null\"",
                "null"
                )
                    )
                }
                .addOnFailureListener { e ->
                    Timber.tag(TAG).e(e, "There was a problem reading the data.")
                    // A failed read still calls back, carrying the null placeholders.
                    onCompleteGoogleFit.onGetDataComplete(
                jsonData
                .toString()
                .replace(
                "\"null\"",
                "null"
                )
                    )
                }
        } else {
            // Without Fit permissions no read is made, and the callback fires right away with both
            // values null.
            onCompleteGoogleFit.onGetDataComplete(
        jsonData
        .toString()
        .replace(
        "\"null\"",
        "null"
        )
            )
        }
    }

    /**
     * True only when the last signed-in account has granted every data type in fitnessOptions.
     */
    private fun hasGoogleFitnessConnected(context: Context): Boolean =
        GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)

    /**
     * Checking GooglePlayServices that are necessary to work.
     *
     * @return If this function returns true, we can use GooglePlayServices. Otherwise, we can't use it.
     */
    private fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The dialog is shown only for errors the user can resolve; 2404 is its request
                // code. Either way the method reports false.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show()
            }

            return false
        }
        return true
    }

    /**
     * Builds a request that aggregates step deltas into one bucket per day over the given
     * millisecond range. Both step readers pass their ranges here.
     */
    private fun queryFitnessData(startTime: Long, endTime: Long): DataReadRequest {
        Timber.tag(TAG).d("Range Start: ${Date(startTime)}")
        Timber.tag(TAG).d("Range End: ${Date(endTime)}")

        // Aggregates the derived "estimated_steps" stream published by the Play services package.
        val dataSource: DataSource = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()


        //Only read one data type
        return DataReadRequest.Builder()
            .aggregate(dataSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()
    }

    // Query Height and Weight of the user
    private fun queryHeightWeightData(): DataReadRequest {
        // Range runs from 1 ms after the epoch to now. Weight is read before height because
        // getGFitHeightWeight indexes data set 0 as weight and data set 1 as height.
        return DataReadRequest.Builder()
            .read(DataType.TYPE_WEIGHT)
            .read(DataType.TYPE_HEIGHT)
            .setTimeRange(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()
    }

    /**
     * Requesting sign-in of Google Fitness when a user do not sign into GoogleFitness yet.
     *
     * @param activity We can handle onActivityResult with this reference.
     */
    private fun requestLogin(activity: Activity) {
        // Repeats the permission check, so calling this when access is already granted does
        // nothing.
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions
            )
        ) {
            GoogleSignIn.requestPermissions(
                activity,
                REQUEST_OAUTH_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions
            )
        }
    }

    /**
     * The connection flow is not awaited; the worker is enqueued right away, whether or not
     * permissions end up granted.
     */
    fun bootstrap(activity: Activity, url: String) {
        connectWithGoogleFitnessData(activity)
        val request = OneTimeWorkRequestBuilder<BootstrapStepsWorker>()
            .apply {
                setInputData(createInputDataForEvent(url))
            }
            .build()

        workManager.enqueue(request)
    }

    // fetch step count data for the past 4 weeks
    suspend fun bootstrapSteps(context: Context): List<BootstrapStepsDay>? =
        suspendCancellableCoroutine { continuation ->
            var stepsCount: ArrayList<BootstrapStepsDay>? = null
            // Without permissions the coroutine resumes with null at once.
            if (hasGoogleFitnessConnected(context)) {
                val cal: Calendar = Calendar.getInstance()
                val endTime = cal.timeInMillis
                // Moves the calendar back 28 days from now, giving a four-week range ending at the
                // current instant.
                cal.add(Calendar.DAY_OF_MONTH, -28)
                val startTime = cal.timeInMillis
                Fitness.getHistoryClient(
                    context,
                    GoogleSignIn.getLastSignedInAccount(context)!!
                )
                    .readData(queryFitnessData(startTime, endTime))
                    .addOnSuccessListener { response ->
                        stepsCount = arrayListOf()
                        // Walks the daily buckets and keeps only step-delta data sets; each point
                        // becomes one BootstrapStepsDay with its timestamp formatted as
                        // dd/MM/yyyy.
                        for (bucket: Bucket in response.buckets) {
                            for (dataset: DataSet in bucket.dataSets) {
                                when (dataset.dataType.name) {
                                    "com.google.step_count.delta" -> {
                                        for (dp: DataPoint in dataset.dataPoints) {
                                            val dayStr = DateFormat.format(
                                                "dd/MM/yyyy",
                                                dp.getTimestamp(TimeUnit.MILLISECONDS)
                                            ).toString()
                                            val stepCount = dp.getValue(Field.FIELD_STEPS).asInt()
                                            Timber.d("$stepCount STEPS on day $dayStr")
                                            stepsCount?.add(
                                                BootstrapStepsDay(
                                                    dayStr,
                                                    stepCount
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // The list is created only in this listener, so it may be empty here but
                        // is never null.
                        continuation.resume(stepsCount)
                    }
                    .addOnCanceledListener {
                        Timber.tag(TAG)
                            .w("There was a problem getting the step count.")
                        // On cancel or failure stepsCount is still null, so callers get null both
                        // here and when permissions are missing.
                        continuation.resume(stepsCount)
                    }
                    .addOnFailureListener { e ->
                        Timber.tag(TAG)
                            .w(e.cause, "There was a problem getting the step count.")
                        continuation.resume(stepsCount)
                    }
            } else {
                continuation.resume(null)
            }
        }

    /**
     * Checking that Google Fit this device has installed.
     *
     * @param context Using only for the PackageManager.
     * @return If this function returns true, Google service can use it. Otherwise, Google service can't use it.
     */
    @CheckResult
    fun fitInstalled(context: Context): Boolean {
        return try {
            // The package lookup throws NameNotFoundException when Fit is not installed, which
            // maps to false.
            context.packageManager.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES)
            true
        } catch (notFound: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns the label for the next action: "disconnect" while connected, "connect" otherwise.
     */
    fun getGoogleFitStatus(activity: FragmentActivity): String {
        return when (hasGoogleFitnessConnected(activity)) {
            true -> activity.getString(R.string.disconnect)
            else -> activity.getString(R.string.connect)
        }
    }

    suspend fun getTodaySteps(context: Context): Int? =
        suspendCancellableCoroutine { continuation ->
            var stepsCount: Int? = null
            if (hasGoogleFitnessConnected(context)) {
                val cal: Calendar = Calendar.getInstance()
                val endTime = cal.timeInMillis
                // Moves the start to 00:00:00.001 local time today; at 14:30 the range is
                // 00:00:00.001 to 14:30.
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 1)
                val startTime = cal.timeInMillis
                Fitness.getHistoryClient(
                    context,
                    GoogleSignIn.getLastSignedInAccount(context)!!
                )
                    .readData(queryFitnessData(startTime, endTime))
                    .addOnSuccessListener { response ->
                        stepsCount = 0
                        // Sums every step-delta point across all buckets; points of 1200 and 300
                        // give 1500.
                        for (bucket: Bucket in response.buckets) {
                            for (dataset: DataSet in bucket.dataSets) {
                                when (dataset.dataType.name) {
                                    "com.google.step_count.delta" -> {
                                        for (dp: DataPoint in dataset.dataPoints) {
                                            stepsCount = stepsCount?.plus(dp.getValue(Field.FIELD_STEPS).asInt())
                                        }
                                    }
                                }
                            }
                        }
                        Timber.d("STEPS COUNT  $stepsCount")
                        // Resumes with 0, not null, when the read succeeds but holds no points.
                        continuation.resume(stepsCount)
                    }
                    .addOnCanceledListener {
                        Timber.tag(TAG)
                            .w("There was a problem getting the step count.")
                        // stepsCount is only assigned in the success listener, so cancel and
                        // failure resume with null.
                        continuation.resume(stepsCount)
                    }
                    .addOnFailureListener { e ->
                        Timber.tag(TAG)
                            .w(e.cause, "There was a problem getting the step count.")
                        continuation.resume(stepsCount)
                    }
            } else {
                continuation.resume(null)
            }
        }

    /**
     * Needs to run before bootstrap so the lazy WorkManager has an Application.
     */
    fun init(application: Application) {
        this.application = application
    }

    fun logout(context: FragmentActivity) {
        // Only acts when permissions are held; the returned task from disableFit is not observed.
        if (hasGoogleFitnessConnected(context)) {
            val account = GoogleSignIn.getLastSignedInAccount(context)!!

            Fitness.getConfigClient(context, account).disableFit()
        }
    }

    /**
     * Checking that Google Play store this device has installed.
     *
     * @param context Using only for the PackageManager.
     * @return If this function returns true, Google service can use it. Otherwise, Google service can't use it.
     */
    @CheckResult
    fun playStoreIsAvailable(context: Context): Boolean {
        return try {
            // The Play Store package; its absence makes connectWithGoogleFitnessData show an error
            // toast rather than open the Fit listing.
            context.packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
            true
        } catch (notFound: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Receives the height/weight JSON from getGFitHeightWeight on success, on failure, and when
     * permissions are missing.
     */
    interface OnCompleteGoogleFit {
        fun onGetDataComplete(values: String)
    }
}
