/*
 * Gives every screen a fixed start-up order: onCreate makes the activity current in CommonUtil,
 * then calls setupUi and then initDataLoad, and onResume makes it current again. Screens reach the
 * shop server in four steps: set a request type and a response callback, build params with
 * getRequestParams, then call executeRequest. executeRequest shows CommonUtil's progress and posts
 * form data on a worker thread. Runtime permissions go through checkPermissions, and the outcome
 * is sent to the registered PermissionListener. The view callback, response callback, permission
 * listener and request type are single slots, so each setter call replaces the previous value.
 */
package com.garnotra.ec.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnotra.ec.R;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.DataRepository;
import com.garnotra.ec.network.NetworkCallbacks;
import com.garnotra.ec.utils.CommonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shop screens: UI set-up, requests to the shop server and runtime permissions.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * checkPermissions always uses this code, and onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Applied separately to connecting and to reading, so one request can wait up to 10 seconds
     * for each.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface ViewCallback {
        void onViewReady(BaseActivity activity);
    }

    public interface PermissionListener {
        void onPermissionResult(boolean granted);
    }

    private ViewCallback viewCallback;
    private NetworkCallbacks.ResponseCallback responseCallback;
    private PermissionListener permissionListener;
    private String requestType;

    /**
     * Runs from onCreate before initDataLoad, so views found here are ready when initDataLoad
     * wires them up.
     */
    protected abstract void setupUi();

    protected abstract void initDataLoad();

    public abstract void onViewClick(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass hooks, so this activity is already current in CommonUtil when
        // setupUi and initDataLoad start.
        CommonUtil.getInstance().setCurrentActivity(this);
        setupUi();
        initDataLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so a screen coming back to the front becomes current again after
        // another screen has taken the slot.
        CommonUtil.getInstance().setCurrentActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super has set the content, so the callback can find views. A callback
        // registered only after setContentView is not notified of that call.
        onViewReady();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewReady();
    }

    private void onViewReady() {
        if (viewCallback != null) {
            viewCallback.onViewReady(this);
        }
    }

    public void setViewCallback(ViewCallback callback) {
        viewCallback = callback;
    }

    public void setResponseCallback(NetworkCallbacks.ResponseCallback callback) {
        responseCallback = callback;
    }

    public void setRequestType(String type) {
        requestType = type;
    }

    public String getRequestType() {
        return requestType;
    }

    /**
     * The request type and the stored login.
     */
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", requestType);
        DataRepository repository = getCafe24PlusRepository();
        // Null login values are left out of the map. post would also skip any null value.
        if (repository.getMemberId() != null) {
            params.put("member_id", repository.getMemberId());
        }
        if (repository.getToken() != null) {
            params.put("token", repository.getToken());
        }
        return params;
    }

    /**
     * Posts params to the shop server off the main thread and hands its JSON answer to the
     * response callback current at that time, on the main thread.
     */
    public void executeRequest(Map<String, String> params) {
        // executeRequest never hides the progress itself. Each response callback in this code
        // calls hideProgress.
        CommonUtil.getInstance().showProgress();
        // The endpoint is the api_url resource with the type appended. For example, type "appinfo"
        // posts to api_url followed by "appinfo".
        final String address = getString(R.string.api_url) + params.get("type");
        // Resources are read here on the calling thread, before the worker starts.
        final String networkError = getString(R.string.network_error_message);
        // A copy, so changes the caller makes to its map after this call don't change what is
        // sent.
        final Map<String, String> form = new HashMap<>(params);
        new Thread(() -> {
            JSONObject answer = null;
            try {
                // Any failure leaves answer null, and the caller then receives NETWORK_ERROR.
                // Failures include no connection, a timeout, an HTTP error status, or a body that
                // is not JSON.
                answer = new JSONObject(post(address, form));
            } catch (Exception e) {
                // Unreachable server or a bad answer: reported as a network error below.
            }
            final JSONObject result = answer;
            runOnUiThread(() -> {
                // The callback is read only when the answer arrives, not when the request starts.
                NetworkCallbacks.ResponseCallback callback = responseCallback;
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onError(new CommonErrorCode(CommonErrorCode.NETWORK_ERROR, networkError));
                } else if (result.optBoolean("success")) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new CommonErrorCode(result.optInt("code"), result.optString("message")));
                }
            });
        }).start();
    }

    private static String post(String address, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Null values are dropped from the body. For example, {type=appinfo, token=null}
            // becomes "type=appinfo". Pairs follow the map's iteration order, which a HashMap does
            // not fix.
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Both key and value are form-encoded as UTF-8, so spaces, ampersands and non-ASCII
            // text survive the trip.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // For a 4xx or 5xx status, HttpURLConnection throws an IOException here, and
            // executeRequest turns that into a network error.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            // Runs whether the exchange succeeded or threw.
            connection.disconnect();
        }
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public DataRepository getCafe24PlusRepository() {
        return DataRepository.getInstance(this);
    }

    public void setPermissionResultCallback(PermissionListener listener) {
        permissionListener = listener;
    }

    /**
     * True when all are granted; otherwise requests them and answers the listener later.
     */
    public boolean checkPermissions(String[] permissions) {
        // At the first permission not granted, the whole array is requested, including entries
        // already granted. An empty array returns true without any request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no listener set, are passed only to super.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        // Starts false for an empty result, which comes from an interrupted request, and is then
        // ANDed with each entry. For example, [GRANTED, DENIED] ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        permissionListener.onPermissionResult(granted);
    }
}
