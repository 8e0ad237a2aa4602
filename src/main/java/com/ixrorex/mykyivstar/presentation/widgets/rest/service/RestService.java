/*
 * Singleton that sends the widget's HTTP calls through Retrofit: login, subscription list and
 * info, main balance, plan and account status. It reports each outcome by storing a result and
 * broadcasting the caller's intent with an action set for that call. Each public request method
 * first runs requestPreparation, which checks connectivity, loads tokens from cookies kept in
 * AsyncStorage, rebuilds the Retrofit client and service proxies when the base URL changes, and
 * fills the shared authString; a nonzero code there ends the call with an error. Set-Cookie values
 * from successful login and data responses are written back to storage, so the next preparation
 * reads the newest tokens. HTTP error statuses become integer result codes through
 * onErrorResponse, and transport failures use one fixed code.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.AsyncStorage;
import com.ixrorex.mykyivstar.presentation.widgets.data_storages.DataStorage;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.ProblemResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.Account;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.AccountResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.account.LoginResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances.Balances;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.balances.MainBalanceResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.PlanResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans.Plans;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.SubscriptionResponse;
import com.ixrorex.mykyivstar.presentation.widgets.rest.models.subscriptions.Subscriptions;
import com.ixrorex.mykyivstar.presentation.widgets.utils.CookieUtils;
import com.ixrorex.mykyivstar.presentation.widgets.utils.LocaleUtils;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit instance and its four service proxies, which are replaced together whenever a
 * request asks for a different base URL, plus the auth string built for the request most recently
 * prepared.
 */
public class RestService {

    private static final String LOG_TAG = "W_REST_SERVICE";

    /**
     * Prefix for log lines from onFailure callbacks, which fire on transport errors rather than on
     * HTTP error statuses.
     */
    private static final String LOG_FAILURE = "Failure ";

    /**
     * Cookie store that getAuthDataMap reads and saveCookie writes; it is also the lock object
     * both use.
     */
    private final DataStorage asyncStorage = new AsyncStorage();

    /**
     * Reset to "" and then refilled by each requestPreparation call; every request method passes
     * it to its service right after preparing, so each call carries the value built for it.
     */
    private String authString;

    /**
     * Null until the first preparation that gets past the network and base URL checks.
     */
    private Retrofit retrofit;

    private Subscriptions subscriptionsService;

    private Balances balancesService;

    private Plans plansService;

    private Account accountService;

    /**
     * Private so that RestServiceHolder holds the only instance.
     */
    private RestService() {
    }

    /**
     * The instance is created when RestServiceHolder is first loaded, which the JVM does once, on
     * the first call here.
     */
    public static RestService getInstance() {
        return RestServiceHolder.instance;
    }

    public void initLogin(final Context context, final Intent intent) {
        // Read before the call so the number the server returns can be compared with it in the
        // callback.
        final String lastKey = intent.getStringExtra("KEY_SUBSCRIPTION_ID");
        // Set first so every broadcast below, error or success, carries the login action for the
        // receiver.
        intent.setAction("ACTION_LOGIN");
        // Prepared with withTokens false, since no refresh token exists before login; only a
        // missing base URL or no network fails here.
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"), false);
        if (resultCode != 0) {
            LoginResponse.onError(context, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        // First login step: the server is asked to start login for this number, and the
        // credentials are sent only if it agrees.
        accountService.initLogin(lastKey).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    ResponseBody body = Objects.requireNonNull(response.body());

                    String result = null, number = null;

                    try {
                        // ResponseBody.string reads the whole body and closes it, so the body can
                        // be read only once.
                        String responseString = body.string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        // org.json getString also turns a JSON boolean into text, so both true and
                        // "true" pass the check below; a missing key throws, which leaves the
                        // later value null.
                        result = jsonObject.getString("success");
                        number = jsonObject.getString("msisdn");
                    } catch (IOException | JSONException e) {
                        Log.d(LOG_TAG, e.toString());
                    }

                    // Login goes ahead only if the server reports success and echoes the number
                    // that was asked for, for example success true with msisdn equal to the
                    // requested KEY_SUBSCRIPTION_ID.
                    if (result != null && result.equals("true") && number != null && number.equals(lastKey)) {
                        String password =  intent.getStringExtra("KEY_PASSWORD");
                        LoginInfo loginInfo = new LoginInfo(lastKey, password);
                        // login sends the broadcast itself, so this path sends none here.
                        RestService.this.login(context, intent, loginInfo);
                    } else {
                        // Same code that onErrorResponse returns for HTTP 401.
                        LoginResponse.onError(context, 262145);
                        context.sendBroadcast(intent);
                    }
                } else {
                    LoginResponse.onError(context, RestService.this.onErrorResponse(response));
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                // Transport failure such as a timeout or no route; every onFailure in this class
                // uses this code, and unlisted HTTP statuses use it too.
                LoginResponse.onError(context, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Second login step: posts the credentials and, on success, stores the Set-Cookie values that
     * later requests turn into tokens.
     */
    private void login(final Context context, final Intent intent, LoginInfo loginInfo) {

        // Prepared again because this runs from initLogin's callback, after other requests may
        // have rebuilt the shared client or changed authString.
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"), false);
        if (resultCode != 0) {
            LoginResponse.onError(context, resultCode);
            context.sendBroadcast(intent);
            return;
        }

        accountService.login(loginInfo).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    List<String> cookies = RestService.this.getCookieList(response);
                    // A successful status without cookies leaves nothing to authorize later calls
                    // with, so it is reported with the 401 code.
                    if (cookies.isEmpty()) {
                        LoginResponse.onError(context, 262145);
                    } else {
                        RestService.this.saveCookie(context, cookies);
                        LoginResponse.save(context);
                    }
                } else {
                    LoginResponse.onError(context, RestService.this.onErrorResponse(response));
                }

                // Sent on both branches so the caller hears back either way.
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                LoginResponse.onError(context, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    public void getSubscriptionList(final Context context, final Intent intent) {
        // The action lets receivers tell the result broadcasts of the different calls apart.
        intent.setAction("ACTION_SUBSCRIPTIONS_LIST");
        // The two-argument form requires a stored refresh token; without one a nonzero code comes
        // back and no call is made.
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"));
        if (resultCode != 0) {
            SubscriptionResponse.onError(context, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        subscriptionsService.getSubscriptionsList(authString).enqueue(new Callback<SubscriptionResponse>() {

            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {

                if (response.isSuccessful()) {
                    // Cookies from each successful response replace the stored ones, so tokens the
                    // server refreshes are used by the next request.
                    RestService.this.saveCookie(context, response);
                    Objects.requireNonNull(response.body()).save(context);
                } else {
                    SubscriptionResponse.onError(context, RestService.this.onErrorResponse(response));
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                SubscriptionResponse.onError(context, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    public void getSubscriptionInfo(final Context context, final Intent intent) {
        // Subscription whose details are fetched; it is sent to the service together with the auth
        // string.
        final String lastNumber = intent.getStringExtra("KEY_SUBSCRIPTION_ID");
        intent.setAction("ACTION_SUBSCRIPTION_INFO");
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"));
        if (resultCode != 0) {
            SubscriptionResponse.onError(context, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        subscriptionsService.getSubscriptionInfo(lastNumber, authString).enqueue(new Callback<SubscriptionResponse>() {

            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {

                if (response.isSuccessful()) {
                    RestService.this.saveCookie(context, response);
                    Objects.requireNonNull(response.body()).save(context);
                } else {
                    SubscriptionResponse.onError(context, RestService.this.onErrorResponse(response));
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                SubscriptionResponse.onError(context, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    public void getMainBalance(final Context context, final Intent intent) {
        // Captured for onError as well, so a failed balance is recorded against the same
        // subscription that was asked for.
        final String lastNumber = intent.getStringExtra("KEY_SUBSCRIPTION_ID");
        intent.setAction("ACTION_BALANCE_INFO");
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"));
        if (resultCode != 0) {
            MainBalanceResponse.onError(context, lastNumber, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        balancesService.getMainBalance(lastNumber, authString).enqueue(new Callback<MainBalanceResponse>() {

            @Override
            public void onResponse(Call<MainBalanceResponse> call, Response<MainBalanceResponse> response) {

                if (response.isSuccessful()) {
                    RestService.this.saveCookie(context, response);
                    Objects.requireNonNull(response.body()).save(context);
                } else {
                    MainBalanceResponse.onError(context, lastNumber, RestService.this.onErrorResponse(response));
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<MainBalanceResponse> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                MainBalanceResponse.onError(context, lastNumber, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    public void getPlan(final Context context, final Intent intent) {
        final String lastNumber = intent.getStringExtra("KEY_SUBSCRIPTION_ID");
        intent.setAction("ACTION_PLAN_INFO");
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"));
        if (resultCode != 0) {
            PlanResponse.onError(context, lastNumber, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        // The language is read once and reused when saving, so the stored plan is tagged with the
        // language it was fetched in, even if the locale changes before the response arrives.
        final String[] currentLanguage = { LocaleUtils.getCurrentOrDefaultLanguage(context) };
        plansService.getPlan(lastNumber, authString, currentLanguage[0]).enqueue(new Callback<PlanResponse>() {

            @Override
            public void onResponse(Call<PlanResponse> call, Response<PlanResponse> response) {

                if (response.isSuccessful()) {
                    RestService.this.saveCookie(context, response);
                    Objects.requireNonNull(response.body()).save(context, lastNumber, currentLanguage[0]);
                } else {
                    PlanResponse.onError(context, lastNumber, RestService.this.onErrorResponse(response));
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<PlanResponse> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                PlanResponse.onError(context, lastNumber, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * A success here only refreshes cookies and calls AccountResponse.save; the body is not read.
     */
    public void getAccountStatus(final Context context, final Intent intent) {
        intent.setAction("ACTION_CHECK_AUTHORIZED");
        int resultCode = requestPreparation(context, intent.getStringExtra("KEY_BASE_URL"));
        if (resultCode != 0) {
            AccountResponse.onError(context, resultCode);
            context.sendBroadcast(intent);
            return;
        }
        accountService.getAccountStatus(authString).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    RestService.this.saveCookie(context, response);
                    AccountResponse.save(context);
                } else {
                    AccountResponse.onError(context, RestService.this.onErrorResponse(response));
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(LOG_TAG, LOG_FAILURE + t.toString());
                AccountResponse.onError(context, 327681);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Returns a map with access_token and refresh_token, each only if present in the stored
     * cookies JSON, plus base_url from resources; the result is null only when storage returns
     * null.
     */
    private Map<String, Object> getAuthDataMap(Context context) {

        Map<String, Object> authMap = null;

        Set<String> keys = new HashSet<>(2);
        keys.add("cookies");

        Map<String, Object> dataMap = asyncStorage.getDataMap(context, keys, null);

        if (dataMap != null) {
            String cookies = (String) dataMap.get("cookies");
            // The map from storage is cleared and reused as the result, so it ends up holding only
            // the keys added below.
            dataMap.clear();
            if (cookies != null) {
                try {
                    // Expected shape, for example
                    // {"access_token":{"value":"a1"},"refresh_token":{"value":"r9"}}; the tokens
                    // are the nested value fields.
                    JSONObject jsonObject = new JSONObject(cookies);
                    Set<String> tokenKeys = new HashSet<>(2);
                    tokenKeys.add("refresh_token");
                    tokenKeys.add("access_token");
                    getValuesFromJson(dataMap, tokenKeys, jsonObject);
                } catch (Exception e) {
                    Log.d(LOG_TAG, e.getLocalizedMessage());
                }
            }
            // Added even when parsing fails, so a fallback base URL is still offered; it is null
            // if the string resource is missing.
            dataMap.put("base_url", getBaseUrl(context));
            authMap = dataMap;
        }
        return authMap;
    }

    /**
     * Copies jsonObject[key].value into the map for each key; a key that is missing, or not an
     * object with a value field, is logged and skipped, so the map lacks it.
     */
    private static void getValuesFromJson(Map<String, Object> map,
                                          Set<String> items, JSONObject jsonObject) {
        if (map != null && items != null && jsonObject != null) {
            for (String key : items) {
                try {
                    map.put(key, jsonObject.getJSONObject(key).getString("value"));
                } catch (JSONException e) {
                    Log.d(LOG_TAG, e.toString());
                }
            }
        }
    }

    /**
     * Default base URL from the API_URI string resource, or null when that resource is not found.
     */
    private String getBaseUrl(Context context) {
        String baseUrl = null;
        try {
            baseUrl = context.getResources().getString(R.string.API_URI);
        } catch (Resources.NotFoundException e) {
            Log.d(LOG_TAG, e.toString());
        }
        return baseUrl;
    }

    /**
     * Form used by the data requests, which also demands a stored refresh token.
     */
    private int requestPreparation(Context context, String requestedBaseUrl) {
        return requestPreparation(context, requestedBaseUrl, true);
    }

    /**
     * Returns 0 when a call can go ahead, 65537 when there is no network, and 131073 when the base
     * URL or a required refresh token is missing; only a 0 result leaves authString filled in.
     */
    private int requestPreparation(Context context, String requestedBaseUrl, boolean withTokens) {
        String accessToken = null, refreshToken = null;
        // Cleared first so that a failed preparation does not keep the previous request's tokens.
        authString = "";
        // Starts as the no-network code and becomes 0 once the connectivity check passes.
        int resultCode = 65537;
        // Checking internet connection

        if (isNetworkAvailable(context)) {
            resultCode = 0;

            Map<String, Object> authMap;

            // Reads and writes of the authorization data share the storage lock
            synchronized (asyncStorage) {
                authMap = getAuthDataMap(context);
            }

            if (authMap != null) {
                accessToken = (String) authMap.get("access_token");
                refreshToken = (String) authMap.get("refresh_token");
                // A base URL from the intent wins; otherwise the resource value from authMap is
                // used.
                if (requestedBaseUrl == null) {
                    requestedBaseUrl = (String) authMap.get("base_url");
                }
            }

            Log.d(LOG_TAG, "Base URL = " + requestedBaseUrl);

            // Checking whether authorization data is present
            if (requestedBaseUrl == null || (withTokens && (refreshToken == null || refreshToken.isEmpty()))) {
                // For example, a data request made while no cookies are stored has a null refresh
                // token and gets this code without any network call.
                resultCode = 131073;
            } else {
                // Creating the objects to send a request if they are missing or the base URL has changed
                if (retrofit == null || !Objects.equals(retrofit.baseUrl(), HttpUrl.parse(requestedBaseUrl))) {

                    // Parsed HttpUrl values are compared instead of raw strings, so only a change
                    // in the canonical URL forces a rebuild; the proxies are recreated from the
                    // new instance so that none keeps using the old client.
                    retrofit = new Retrofit.Builder().baseUrl(requestedBaseUrl)
                            .client(getHttpClient(context))
                            .addConverterFactory(GsonConverterFactory.create()).build();

                    subscriptionsService = retrofit.create(Subscriptions.class);
                    balancesService = retrofit.create(Balances.class);
                    plansService = retrofit.create(Plans.class);
                    accountService = retrofit.create(Account.class);
                }

                // Preparing an authorization string
                authString = String.format("%s%s=%s", ((accessToken != null)
                        && !accessToken.isEmpty()) ? String.format("%s=%s;", "access_token",
                        accessToken) : "", "refresh_token", refreshToken);
            }
        }

        // When 0 is returned, authString reads like "access_token=a1;refresh_token=r9", or
        // "refresh_token=r9" when no access token is stored; with withTokens false and nothing
        // stored it reads "refresh_token=null".
        return resultCode;
    }

    /**
     * Builds a client with 30-second connect, read and write timeouts and an interceptor that adds
     * fixed widget and platform headers to every request.
     */
    private OkHttpClient getHttpClient(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    // Names are collected before any header is added, so the two checks below see
                    // only what the service method declared.
                    Set<String> headersSet = original.headers().names();
                    boolean languageHeaderAbsent = !headersSet.contains("accept-language");
                    boolean acceptHeaderAbsent = !headersSet.contains("accept");

                    // cache-control no-cache asks HTTP caches to revalidate, and app_release joins
                    // the package name with a fixed release string.
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("force-refresh", "true")
                            .addHeader("cache-control", "no-cache")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("os_version", "Android " + Build.VERSION.RELEASE)
                            .addHeader("os_name","Android")
                            .addHeader("app_widget", "true")
                            .addHeader("app_release", packageName + "-3.52.1");

                    // These defaults apply only when the service method did not set its own value.
                    if (languageHeaderAbsent) {
                        requestBuilder.addHeader("accept-language", "en-US,en;q=0.8");
                    }
                    if (acceptHeaderAbsent) {
                        requestBuilder.addHeader("accept", "application/json");
                    }

                    return chain.proceed(requestBuilder.build());
                });

        // Only below API 22 is the socket factory replaced by a TLS 1.2 context wrapped in
        // Tls12SocketFactory.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the platform's default key managers, trust managers and
                // random source.
                sc.init(null, null, null);

                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // OkHttp needs the single X509TrustManager that matches the socket factory;
                // anything else throws, is caught below, and the client keeps its default TLS
                // settings.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:"
                            + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                httpClient.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), trustManager);

                // Specs are tried in order: modern ciphers limited to TLS 1.2 first, then the
                // compatible set, then plain HTTP for cleartext URLs.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                httpClient.connectionSpecs(specs);

            } catch (Exception exc) {
                // Any setup error leaves the builder as it was configured before this block.
                Log.e(LOG_TAG, "Error while setting TLS 1.2", exc);
            }
        }

        return httpClient.build();
    }

    /**
     * Maps an HTTP error status to the integer result code that the onError callers store; for
     * example 401 gives 262145, 408 or 504 give 196609, and unlisted statuses give 327681.
     */
    private int onErrorResponse(Response<?> response) {

        Log.d(LOG_TAG, "Error response code = " + response.code());

        int resultCode;

        switch (response.code()) {
            case 401:
                // UNAUTHORIZED
                resultCode = 262145;
                break;
            case 403:
                // FORBIDDEN
                resultCode = 393217;
                break;
            case 422:
                // UNPROCESSABLE_ENTITY
                String bodyString;

                // The error body is read only for 422, and only once.
                ResponseBody errorResponseBody = Objects.requireNonNull(response.errorBody());

                try {
                    bodyString = errorResponseBody.string();

                    // For example, a body whose ProblemResponse message is error.subscription.0004
                    // yields 655361, while a message not listed yields 1.
                    if (!bodyString.isEmpty()) {

                        JsonParser parser = new JsonParser();
                        JsonElement jsonTree = parser.parse(bodyString);
                        ProblemResponse problemResponse = (new Gson()).fromJson(jsonTree,
                                ProblemResponse.class);
                        String errorMessage = problemResponse.getMessage();

                        if ("error.subscription.0002".equals(errorMessage)) {
                            resultCode = 524289;
                        } else if ("error.subscription.0004".equals(errorMessage)) {
                            resultCode = 655361;
                        } else if ("error.subscription.0001".equals(errorMessage)) {
                            resultCode = 589825;
                        } else {
                            resultCode = 1;
                        }
                    } else {
                        // An empty 422 body gets the same code as an unlisted status.
                        resultCode = 327681;
                    }
                } catch (IOException ioException) {
                    Log.d(LOG_TAG, ioException.toString());
                    resultCode = 327681;
                }
                break;
            case 504:
            case 408:
                // TIMEOUT
                resultCode = 196609;
                break;
            case 409:
                // CONFLICT
                resultCode = 458753;
                break;
            default:
                resultCode = 327681;
        }

        return resultCode;
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        boolean isAvailable = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // From API 29 the active network's transports decide; no active network, or one with
            // none of cellular, Wi-Fi or Ethernet, counts as unavailable.
            if (Build.VERSION.SDK_INT > 28) {
                NetworkCapabilities networkCapabilities
                        = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    isAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                try {
                    // Below API 29 the deprecated NetworkInfo check is used, which the annotation
                    // on this method silences.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    isAvailable = activeNetwork != null && activeNetwork.isConnected();
                } catch (Exception e) {
                    // Treated as no connection
                }
            }
        }
        return isAvailable;
    }

    /**
     * Every Set-Cookie value in header order, or an empty list when the response has none.
     */
    private List<String> getCookieList(Response<?> response) {
        return response.headers().values("Set-Cookie");
    }

    /**
     * Skips storing when the response brought no cookies, so the stored tokens stay in place for
     * the next request.
     */
    private void saveCookie(Context context, Response<?> response) {
        List<String> cookies = getCookieList(response);
        if (!cookies.isEmpty()) {
            saveCookie(context, cookies);
        }
    }

    /**
     * getAuthDataMap later parses this entry as JSON, so the string from CookieUtils.parseCookie
     * is what supplies tokens to later requests; the write holds the same lock as that read.
     */
    private void saveCookie(Context context, List<String> cookies) {
        synchronized (asyncStorage) {
            String cookiesString = CookieUtils.parseCookie(cookies);
            Map<String, Object> dataMap = new HashMap<>(1);
            dataMap.put("cookies", cookiesString);
            asyncStorage.saveDataMap(context, dataMap, null);
        }
    }

    /**
     * Lazy holder: the instance is built on first access to this class, and the JVM runs that
     * initialization only once.
     */
    private static class RestServiceHolder {
        private static final RestService instance = new RestService();
    }

    /**
     * Credentials for the login call; remember-me and grant type are fixed, so only the user name
     * and password vary.
     */
    public static class LoginInfo {

        private final String username;
        private final String password;
        private final String rememberMe;
        private final String grant_type;

        /**
         * userName is the subscription number checked in initLogin, and password comes from the
         * KEY_PASSWORD intent extra.
         */
        LoginInfo(String userName, String password) {
            this.username = userName;
            this.password = password;
            this.rememberMe = "true";
            this.grant_type = "otp_token";
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getRememberMe() {
            return rememberMe;
        }

        public String getGrantType() {
            return grant_type;
        }
    }
}
