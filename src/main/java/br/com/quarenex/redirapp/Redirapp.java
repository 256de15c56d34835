/*
 * Reports app installs and purchases to an attribution server as background HTTP POST jobs. init
 * stores the Application and app id, builds a persistent single-consumer JobManager, starts the
 * install flow when no customer token is saved, and counts started activities. The install flow
 * first looks up the advertising ID off the main thread, then queues a job whose successful
 * response saves the customer token in SharedPreferences and can pass the query parameters of the
 * returned url to a listener. Purchases are sent only once that token exists, and the other entry
 * points rely on the static fields that init sets.
 */
package br.com.quarenex.redirapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Redirapp {

    /**
     * Default server root; request URLs append "/apps/" plus appId plus "/log_install" or
     * "/log_purchase" to it.
     */
    public static final String BASE_API_URL = "https://api.redirapp.com";
    /**
     * Install and purchase jobs share this priority and the group below, so the JobManager runs
     * them one at a time.
     */
    public static final int REQUEST_PRIORITY = 1000;
    /**
     * Name of the private SharedPreferences file, also reused as the job group id.
     */
    public static final String SHARED_PREFERENCES_KEY = "redirapp";
    public static final String SHARED_PREFERENCES_CUSTOMER_TOKEN_KEY = "customerToken";
    public static final String SHARED_PREFERENCES_API_URL_KEY = "apiUrl";

    /**
     * Set once by init; a non-null value makes later init calls return early.
     */
    public static Application application;
    public static String appId;
    /**
     * Filled in by GaidTask, and stays null if the advertising ID lookup fails.
     */
    public static String gaid;
    public static int sessionDepth;
    public static JobManager jobManager;

    /**
     * Null until setCustomerToken stores the value from a successful install response. Once it is
     * stored, init no longer sends the install request.
     */
    public static String getCustomerToken() {
        return getPrefs().getString(SHARED_PREFERENCES_CUSTOMER_TOKEN_KEY, null);
    }

    /** The attribution server: BASE_API_URL unless the "apiUrl" setting points elsewhere. */
    public static String getApiUrl() {
        return getPrefs().getString(SHARED_PREFERENCES_API_URL_KEY, BASE_API_URL);
    }

    /**
     * Depends on init having set application; called before that, it throws a
     * NullPointerException.
     */
    public static SharedPreferences getPrefs() {
        return application.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Receives the key/value pairs parsed from the url in the install response. It is called from
     * the job's worker thread, not the main thread.
     */
    public interface InitParametersListener {
        void onInitParameters(Map<String, String> parameters);
    }

    public static InitParametersListener initParametersListener;

    /**
     * A second call, even with a different appId, is ignored because application is already set.
     */
    public static void init(Context context, String appId) {
        if (application != null) return;

        Redirapp.application = (Application) context.getApplicationContext();
        Redirapp.appId = appId;

        // The id keys the persistent job store, so jobs queued with persist() resume after a
        // restart under the same id. With a single consumer, jobs run one at a time.
        Configuration config = new Configuration.Builder(application)
                .id("redirapp")
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(5)
                .consumerKeepAlive(120)
                .build();

        jobManager = new JobManager(config);

        // Checking for a token first keeps the install from being logged on every launch.
        if (getCustomerToken() == null) {
            Redirapp.logInstallation();
        }

        registerSessionCallbacks();

    }

    /**
     * The listener is stored before init runs, so a second call still replaces it even though init
     * itself returns early.
     */
    public static void init(Context context, String appId, InitParametersListener initParametersListener) {
        Redirapp.initParametersListener = initParametersListener;
        init(context, appId);
    }

    /**
     * Repeats init's checks, so a direct call before init, or after a token is saved, does
     * nothing.
     */
    public static void logInstallation() {
        if (application == null) return;
        if (getCustomerToken() != null) return;

        // The advertising ID lookup blocks, so it runs in doInBackground off the main thread.
        new GaidTask().execute();
    }

    public static class GaidTask extends AsyncTask<Void, Void, Void> {
        /**
         * A failed lookup only prints the stack trace, and the install request is still queued
         * with gaid unchanged.
         */
        @Override
        public Void doInBackground(Void... voids) {
            AdvertisingIdClient.Info gaidInfo = null;
            try {
                gaidInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gaidInfo != null) {
                Redirapp.gaid = gaidInfo.getId();
            }

            return null;
        }

        /**
         * Runs on the main thread after the lookup, whether or not it succeeded, so gaid is
         * already set when the job body reads it.
         */
        @Override
        public void onPostExecute(Void dontCare) {
            sendLogInstallationRequest();
        }
    }

    /**
     * Shorthand that reports the amount in US dollars.
     */
    public static void logPurchase(double amount, String sku) {
        logPurchase(amount, "USD", sku);
    }

    public static void logPurchase(double amount, String currencyCode, String sku) {
        if (application == null) return;

        // Throws for an unknown currency code
        Currency.getInstance(currencyCode);

        // Purchases made before a token is stored are dropped, not queued for later.
        if (getCustomerToken() == null || getCustomerToken().isEmpty()) return;

        // The job waits for a network connection and is persisted; amount, currencyCode and sku
        // are captured by the anonymous job.
        jobManager.addJobInBackground(new Job(new Params(REQUEST_PRIORITY).requireNetwork().persist().groupBy(SHARED_PREFERENCES_KEY)) {
            @Override
            public void onAdded() {

            }

            @Override
            public void onRun() throws Throwable {
                final MediaType JSON
                        = MediaType.parse("application/json; charset=utf-8");

                // For appId "abc" this gives getApiUrl() + "/apps/abc/log_purchase".
                String url = new StringBuilder(getApiUrl()).append("/apps/").append(appId).append("/log_purchase").toString();

                OkHttpClient client = new OkHttpClient();
                JSONObject jsonBody = new JSONObject();
                // The token is read when the job runs, not when it was queued.
                jsonBody.put("customer_token", getCustomerToken());
                jsonBody.put("amount", amount);
                jsonBody.put("currency", currencyCode);
                jsonBody.put("sku", sku);

                RequestBody body = RequestBody.create(JSON, jsonBody.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", System.getProperty("http.agent"))
                        .post(body)
                        .build();
                // The response status is not checked, so only an exception such as a failed
                // connection makes the run fail; close() releases the connection.
                client.newCall(request).execute().close();
            }

            @Override
            public void onCancel(int cancelReason, @Nullable Throwable throwable) {

            }

            // Returns RETRY for every throwable, so a failed run is scheduled again rather than
            // dropped.
            @Override
            public RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
                return RetryConstraint.RETRY;
            }
        });
    }

    public static void registerSessionCallbacks() {
        // Adds one on each start and subtracts one on each stop, so sessionDepth counts activities
        // that are started but not yet stopped.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                sessionDepth = sessionDepth + 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when an activity started before
                // registration is stopped.
                if (sessionDepth > 0) sessionDepth = sessionDepth - 1;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    public static void sendLogInstallationRequest() {
        jobManager.addJobInBackground(new Job(new Params(REQUEST_PRIORITY).requireNetwork().persist().groupBy(SHARED_PREFERENCES_KEY)) {
            @Override
            public void onAdded() {

            }

            @Override
            public void onRun() throws Throwable {
                final MediaType JSON
                        = MediaType.parse("application/json; charset=utf-8");

                String url = new StringBuilder(getApiUrl()).append("/apps/").append(appId).append("/log_install").toString();

                OkHttpClient client = new OkHttpClient();
                JSONObject jsonBody = new JSONObject();
                // The Settings.Secure ANDROID_ID string is sent as device_token next to gaid.
                String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
                jsonBody.put("device_token", deviceId);
                jsonBody.put("gaid", gaid);

                RequestBody body = RequestBody.create(JSON, jsonBody.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", System.getProperty("http.agent"))
                        .post(body)
                        .build();
                // An IOException here fails the run, and shouldReRunOnThrowable schedules it
                // again.
                Response response = client.newCall(request).execute();

                // A non-2xx status closes the response and ends the job normally, so it is not
                // retried and no token is saved; a later launch that calls init queues a new
                // install request.
                if (response.isSuccessful()) {
                    // If customer_token or url is missing, getString throws JSONException and the
                    // job is retried. The token is stored before url is read, so a missing url
                    // still leaves the token saved.
                    JSONObject json = new JSONObject(response.body().string());
                    setCustomerToken(json.getString("customer_token"));
                    if (initParametersListener != null) {
                        // splitQuery returns null when the url cannot be parsed, and the listener
                        // is then skipped.
                        Map<String, String> parameters = splitQuery(json.getString("url"));
                        if (parameters != null) {
                            initParametersListener.onInitParameters(parameters);
                        }
                    }
                } else {
                    response.close();
                }
            }

            @Override
            public void onCancel(int cancelReason, @Nullable Throwable throwable) {

            }

            @Override
            public RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
                return RetryConstraint.RETRY;
            }
        });
    }

    /**
     * apply() writes to disk asynchronously, but getCustomerToken sees the new value at once from
     * the in-memory preferences.
     */
    public static void setCustomerToken(String customerToken) {
        getPrefs().edit().putString(SHARED_PREFERENCES_CUSTOMER_TOKEN_KEY, customerToken).apply();
    }

    /**
     * Returns null if urlLink is not a valid URL. URLDecoder also turns "+" into a space.
     */
    public static Map<String, String> splitQuery(String urlLink) {
        try {
            URL url = new URL(urlLink);
            Map<String, String> query_pairs = new LinkedHashMap<>();
            String query = url.getQuery();
            // "a=1&b=x%20y" gives {a=1, b=x y}. The map keeps first-seen key order, and a repeated
            // key keeps its last value. A url without a query gives an empty map, and a pair without
            // "=" maps its key to "".
            String[] pairs = query == null ? new String[0] : query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // The split uses the first "=", so "a=b=c" gives key "a" and value "b=c". Key and
                // value are decoded separately, so "%3D" in a value stays part of the value.
                query_pairs.put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"), idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
            return query_pairs;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

}
