/*
 * Runs a camera QR scanner and routes each decoded code by the stored login role. An authenticated
 * user's code changes a check-in status, through the REST API when a Wi-Fi or mobile network is
 * active, or otherwise in the local Realm copy of the check-in list. Any other user's code is sent
 * as a lead through the log API. Codes reach this routing from three entry points: the scanner
 * view's result callback, a ZXing intent result, and typed input forwarded by the host activity's
 * listener. The Realm instance is opened lazily by whichever path needs it and is closed in
 * onDestroy. The camera view is built only once the camera permission is held; otherwise the
 * permission result re-attaches the fragment so the view is rebuilt.
 */
package com.cytavio.event.xsyncscanner.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;
import com.cytavio.event.xsyncscanner.Dialog.DialogAuthCodeResult;
import com.cytavio.event.xsyncscanner.Dialog.DialogDNFAlert;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Dialog.LoadingProgressDialog;
import com.cytavio.event.xsyncscanner.RestAPI.Model.CheckInListResult;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class FragmentQRScan extends Fragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    /**
     * Lets one scanner result through at a time; handleResult clears it and a posted Runnable sets
     * it back 2500 ms later.
     */
    private boolean canScan = true;
    /**
     * Set by the host activity's listener. While true, codes from an authenticated user are
     * ignored on every entry point, but codes from other users are still sent.
     */
    private boolean isForceGuardScanning = false;

    /**
     * Loading dialog shown when the scanner view is built and dismissed in onResume once the
     * camera has been started.
     */
    private LoadingProgressDialog dialog;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int CAMERA_PERMISSION_REQUEST = 5539;

    /**
     * Default Realm shared by the offline and online check-in paths, opened on first use and
     * closed in onDestroy.
     */
    private Realm mRealm;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes that are not the ZXing integrator's,
        // so results for other requests fall through. A cancelled scan gives null contents and is
        // skipped as well.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null && result.getContents() != null) {
            String code = result.getContents();
            // Same routing as onInputCode and handleResult. An authenticated user outside guard
            // mode updates the check-in status, online or offline. An unauthenticated user sends a
            // lead. An authenticated user in guard mode gets nothing.
            if (getIsAuthUser() && !isForceGuardScanning) {
                if (isOnline()) {
                    callSendAuthCodeAPI(code, "checkin");
                } else {
                    authCodeOffline(code, "checkin");
                }
            } else if (!getIsAuthUser()) {
                callSendCodeAPI(code);
            }
        }
    }

    /**
     * Counts only an active Wi-Fi or mobile connection as online. Any other network type, no
     * active network, or a null context (the caught NullPointerException) gives false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // If the permission is missing, this inflated layout is returned as is and no scanner or
        // listener is created.
        View view = inflater.inflate(R.layout.fragment__qrscan, container, false);

        if(isCameraPermission()) {
            ((Activity_Main) getActivity()).setOnActiveMainActivityListener(new Activity_Main.OnActiveMainActivityListener() {

                @Override
                public void onForceGuardScanning(boolean isScanning) {
                    Log.e("asdfasdf", "" + isScanning);
                    isForceGuardScanning = isScanning;
                }

                @Override
                public void onInputCode(String code) {
                    if (getIsAuthUser() && !isForceGuardScanning) {
                        if (isOnline()) {
                            callSendAuthCodeAPI(code, "checkin");
                        } else {
                            authCodeOffline(code, "checkin");
                        }
                    } else if (!getIsAuthUser()) {
                        callSendCodeAPI(code);
                    }
                }
            });

            // Not cancelable, so it stays up until onResume starts the camera.
            dialog = new LoadingProgressDialog(getContext());
            dialog.setCancelable(false);
            dialog.show();

            mScannerView = new ZXingScannerView(getContext());
            // Reopens the gate so the new view accepts its first scan even if an earlier lockout
            // was still pending.
            canScan = true;
            // The scanner view replaces the inflated layout as the fragment's root view.
            view = mScannerView;
        }

        return view;
    }

    @Override
    public void handleResult(Result result) {

        // Only the first result in each 2.5 s window is routed. Later results are dropped, but the
        // preview is still resumed below.
        if(canScan) {
            canScan = false;

            // Null or empty text skips routing but still starts the 2.5 s lockout.
            if(result.getText() != null && !"".equals(result.getText())) {
                if (getIsAuthUser() && !isForceGuardScanning) {
                    if (isOnline()) {
                        callSendAuthCodeAPI(result.getText(), "checkin");
                    } else {
                        authCodeOffline(result.getText(), "checkin");
                    }
                } else if (!getIsAuthUser()) {
                    callSendCodeAPI(result.getText());
                }
            }

            // A code held in front of the camera is therefore processed at most once every 2500
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canScan = true;
                }
            }, 2500);
        }

        // The scanner stops its preview after delivering a result, so it must be resumed here to
        // read the next code.
        if(mScannerView != null) mScannerView.resumeCameraPreview(this);
    }

    /**
     * Offline check-in. It looks up the code in the cached check-in list and shows a result dialog
     * with a status code. The code is 0 when nothing matches or the stored code is empty. It is
     * 409 when the cached status already equals the requested one. It is 200 after the entry is
     * marked checked in and flagged for offline auth.
     */
    private void authCodeOffline(final String authCode, String status) {

        try {
            DialogAuthCodeResult result = new DialogAuthCodeResult(getContext());

            // Realm.init must run before getDefaultInstance. The instance is reopened if it was
            // closed, for example by onDestroy.
            if (mRealm == null || mRealm.isClosed()) {
                Realm.init(getContext());
                mRealm = Realm.getDefaultInstance();
            }

            RealmQuery<CheckInListResult> query = mRealm.where(CheckInListResult.class);
            // Only the first match is used, so further entries with the same code are ignored.
            List<CheckInListResult> list = new ArrayList<>(query.equalTo("code", authCode).findAll());

            Log.e("asdfasdf", "Realm Size    " + list.size() + " ");

            int code = 0;

            if (list.size() > 0) {
                CheckInListResult item = list.get(0);

                Log.e("asdfasdf", "Offline Code     " + item.getCode());

                if (!"".equals(item.getCode())) {

                    // Example: requesting "checkin" for an entry already at "checkin" yields 409,
                    // the same conflict code the server path shows.
                    if (status.equals(item.getCurrentStatus())) {
                        code = 409;
                    } else {
                        if (mRealm == null || mRealm.isClosed()) {
                            Realm.init(getContext());
                            mRealm = Realm.getDefaultInstance();
                        }

                        // Writes must go through the transaction's Realm, so the entry is queried
                        // again inside it. It is set to "checkin" and flagged as authorised
                        // offline.
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                CheckInListResult item = realm.where(CheckInListResult.class).equalTo("code", authCode).findFirst();
                                item.setCurrentStatus("checkin");
                                item.setOfflineAuth(true);
                            }
                        });

                        code = 200;
                    }

                    // The dialog receives the code only when a cached entry matched; with result 0
                    // it is shown without one.
                    result.setCode(item.getCode());
                }
            }

            result.setAuthResultCode(code);
            result.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online check-in. It sends the token, the fixed locale "ko_kr", the code and the status to
     * changeCheckinStatus. Responses 200, 405 and 409 show a DialogAuthCodeResult carrying that
     * status. On 200, the new status is also copied into the local Realm cache.
     */
    private void callSendAuthCodeAPI(final String authCode, final String status) {

        Log.e("asdfasdf", "online.... code....      " +  authCode);

        final CallingApiREST callApi = new CallingApiREST<CheckInListResult>(getContext());
        callApi.setCallAPI(CallingApiREST.getRestAPIServiceByGsonConfig().changeCheckinStatus(getToken(), "ko_kr", authCode, status));

        callApi.setOnCallApiRestResultListener(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {

                // Failure means no HTTP response arrived, so the loading dialog is closed and a
                // server-connection alert is shown instead.
                callApi.dismissLoadingDialog();

                try {
                    DialogAlert alert = new DialogAlert(getContext());
                    alert.setContents(getContext().getResources().getString(R.string.alert_server_connect));
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                callApi.dismissLoadingDialog();

                int code = response.code();
                try {
                    final DialogAuthCodeResult result = new DialogAuthCodeResult(getContext());
                    result.setAuthResultCode(code);

                    // The cache is updated only on success, so later offline scans see the
                    // server's status. A Realm error is only logged, and the dialog is still
                    // shown.
                    if(code == HttpURLConnection.HTTP_OK) {
                        try {
                            if (mRealm == null || mRealm.isClosed()) {
                                Realm.init(getContext());
                                mRealm = Realm.getDefaultInstance();
                            }

                            mRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    CheckInListResult item = realm.where(CheckInListResult.class).equalTo("code", authCode).findFirst();
                                    item.setCurrentStatus(status);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        result.setCode(authCode);
                        result.show();
                    }
                    else if(code == HttpURLConnection.HTTP_BAD_METHOD) {
                        result.setCode(authCode);
                        result.show();
                    }
                    else if(code == HttpURLConnection.HTTP_CONFLICT) {
                        result.setCode(authCode);
                        result.show();
                    }
                    else {
                        // Any other status code shows nothing to the user.
                        try {
                            response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callApi.execute();
    }

    /**
     * Lead path for users who are not authenticated. It sends the code through the log service and
     * maps the HTTP code to an alert. 200 means success, 404 and 405 mean a wrong code, 409 means
     * a duplicate, and anything else gives the server-connection message.
     */
    private void callSendCodeAPI(final String result) {

        final CallingApiREST callApi = new CallingApiREST<CheckInListResult>(getContext());
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().sendLeadCode(getToken(), "ko_kr", result));

        callApi.setOnCallApiRestResultListener(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {

                callApi.dismissLoadingDialog();

                try {
                    DialogAlert alert = new DialogAlert(getContext());
                    alert.setContents(getContext().getResources().getString(R.string.alert_server_connect));
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                callApi.dismissLoadingDialog();

                DialogAlert alert;
                int code = response.code();

                try {
                    Log.d("adffff", getScannerId());

                    // For this one stored scanner id, a 200 opens DialogDNFAlert instead of the
                    // success alert. Error codes map the same way as in the general branch.
                    if(getScannerId().equals("5c17406a2aafea08c54ae288")) {

                        if(code == HttpURLConnection.HTTP_OK) {
                            DialogDNFAlert dialogDNFAlert = new DialogDNFAlert(getContext());
                            dialogDNFAlert.show();
                        }
                        else {

                            String contents = null;
                            alert = new DialogAlert(getContext());

                            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                                alert.setAlert(true);
                                contents = getContext().getResources().getString(R.string.qr_certification_wrong);
                            } else if (code == HttpURLConnection.HTTP_BAD_METHOD) {
                                alert.setAlert(true);
                                contents = getContext().getResources().getString(R.string.qr_certification_wrong);
                            } else if (code == HttpURLConnection.HTTP_CONFLICT) {
                                alert.setAlert(true);
                                contents = getContext().getResources().getString(R.string.qr_certification_duplicate);
                            } else {
                                alert.setAlert(true);
                                contents = getContext().getResources().getString(R.string.alert_server_connect);
                            }

                            if(contents != null && !"".equals(contents)) {
                                alert.setContents(contents);
                                alert.show();
                            }
                        }

                    }
                    else {

                        String contents = null;
                        alert = new DialogAlert(getContext());

                        // Example: a 409 sets the alert flag and shows the duplicate message; only
                        // 200 shows a non-alert dialog.
                        if (code == HttpURLConnection.HTTP_OK) {
                            alert.setAlert(false);
                            contents = getContext().getResources().getString(R.string.qr_certification_success);
                        } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                            alert.setAlert(true);
                            contents = getContext().getResources().getString(R.string.qr_certification_wrong);
                        } else if (code == HttpURLConnection.HTTP_BAD_METHOD) {
                            alert.setAlert(true);
                            contents = getContext().getResources().getString(R.string.qr_certification_wrong);
                        } else if (code == HttpURLConnection.HTTP_CONFLICT) {
                            alert.setAlert(true);
                            contents = getContext().getResources().getString(R.string.qr_certification_duplicate);
                        } else {
                            alert.setAlert(true);
                            contents = getContext().getResources().getString(R.string.alert_server_connect);
                        }

                        if(contents != null && !"".equals(contents)) {
                            alert.setContents(contents);
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callApi.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array throws here and is caught. Detach and attach re-run
        // onCreateView, so the scanner is built once the permission is granted.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            try {
                if (grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the camera permission is held, or below API 23 where it is granted at
     * install. Otherwise it requests the permission and returns false, leaving the rest to
     * onRequestPermissionsResult. Any exception, such as a null context, also gives false.
     */
    private boolean isCameraPermission() {
        // Request the camera permission when it is missing
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                List<String> list = new ArrayList<>();
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)) {
                    list.add(Manifest.permission.CAMERA);
                }

                if (list.size() > 0) {
                    ActivityCompat.requestPermissions(getActivity(), list.toArray(new String[list.size()]), CAMERA_PERMISSION_REQUEST);
                    return false;
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Read from shared preferences on every call, so a logout in the settings screen, which clears
     * this flag, affects the next scan. Defaults to false.
     */
    private Boolean getIsAuthUser() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAuthUser", false);
    }

    /**
     * Returns an empty string when no token is stored. The value is passed unchanged as the auth
     * argument of each API call.
     */
    private String getToken() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    /**
     * Reads through the activity rather than getContext; both use the same preference file.
     */
    public String getScannerId() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getString("scannerId", "");
    }

    /**
     * Sets this fragment as the result handler before starting the camera. The loading dialog is
     * dismissed only when a scanner view exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();

            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Releases the camera while the fragment is in the background; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mScannerView != null) mScannerView.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened lazily by either check-in path.
        if (mRealm != null) mRealm.close();
    }
}
