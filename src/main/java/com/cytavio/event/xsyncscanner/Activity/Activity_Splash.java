/*
 * Gates app start-up. On launch, a signed-in user with no connection goes straight to the main
 * screen. Otherwise the code checks connectivity and asks the server for the latest app version.
 * The reply is compared by major and minor number with the installed versionName: an equal or
 * newer install goes to the login screen after half a second, and an older one gets an alert whose
 * button opens the store listing. Every failure path (no network, non-200 status, unreadable
 * reply, transport error) shows an alert whose confirm button closes the activity.
 */
package com.cytavio.event.xsyncscanner.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;
import com.cytavio.event.xsyncscanner.Util.EtcUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Splash extends AppCompatActivity {

    /**
     * Builds the version request from the device locale and the fixed platform name "android", and
     * hands the reply to the callback below; the request only starts at the final execute(), after
     * the callback is attached.
     */
    private void callVersionCheckAPI() {
        final CallingApiREST callApi = new CallingApiREST<ResponseBody>(this);
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().getVersion(EtcUtil.getLocale(this), "android"));
        callApi.setOnCallApiRestResultListener(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Runs first in both callbacks, so the loading dialog is closed on every branch,
                // whether success or error.
                callApi.dismissLoadingDialog();
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    try {
                        String responseStr = responseBody.string();
                        JsonParser parser = new JsonParser();
                        // Expects a JSON object shaped like {"result": {"version": "..."}}; any
                        // other shape, a missing field or a failed package lookup lands in the
                        // catch below and shows the server alert.
                        JsonObject obj = (JsonObject) parser.parse(responseStr);
                        PackageInfo pInfo = Activity_Splash.this.getPackageManager().getPackageInfo(Activity_Splash.this.getPackageName(), 0);

                        String serverVersion = obj.getAsJsonObject("result").get("version").getAsString();
                        String currentVersion = pInfo.versionName;


                        // An empty version string skips the comparison, so neither navigation nor
                        // a dialog follows.
                        if (!"".equals(serverVersion)) {
                            int serverVerMajor = 0;
                            int serverVerMinor = 0;
                            int currentVerMajor = 0;
                            int currentVerMinor = 0;

                            // A version without a dot, such as "2", throws at index 1; the catch
                            // parses the whole string as a number and truncates it, giving major 2
                            // with minor left at 0. A non-numeric part throws
                            // NumberFormatException instead, which reaches the outer catch.
                            try {
                                serverVerMajor = Integer.valueOf(serverVersion.split("\\.")[0]);
                                serverVerMinor = Integer.valueOf(serverVersion.split("\\.")[1]);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                serverVerMajor = (int) Double.valueOf(serverVersion).doubleValue();
                            }

                            try {
                                currentVerMajor = Integer.valueOf(currentVersion.split("\\.")[0]);
                                currentVerMinor = Integer.valueOf(currentVersion.split("\\.")[1]);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                currentVerMajor = (int) Double.valueOf(currentVersion).doubleValue();
                            }

                            // Compares numbers, not text: installed "1.10" against server "1.9"
                            // passes because 10 >= 9, while installed "1.2" against server "1.3"
                            // fails and shows the update alert. Only the first two dot-separated
                            // parts count, so "1.2.5" compares the same as "1.2".
                            if ((currentVerMajor == serverVerMajor && currentVerMinor >= serverVerMinor) || (currentVerMajor > serverVerMajor)) {
                                // Waits 500 ms before opening the login screen; finish() drops the
                                // splash from the back stack.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Activity_Splash.this.startActivity(new Intent(Activity_Splash.this, Activity_Login.class));
                                        Activity_Splash.this.finish();
                                    }
                                }, 500);
                            } else {
                                // Skips the dialog when the activity is already finishing, because
                                // a dialog cannot be shown over a window that is going away.
                                if (!Activity_Splash.this.isFinishing()) {
                                    DialogAlert dialogAlert = new DialogAlert(Activity_Splash.this);
                                    dialogAlert.setContents(Activity_Splash.this.getResources().getString(R.string.alert_update_contents));
                                    dialogAlert.setConfirmText(Activity_Splash.this.getResources().getString(R.string.update));
                                    dialogAlert.setOnClickConfirmListener(new DialogAlert.OnClickConfirmListener() {
                                        @Override
                                        public void onClickConfirm() {
                                            Activity_Splash.this.startActivity(
                                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Activity_Splash.this.getPackageName()))
                                            );
                                            Activity_Splash.this.finish();
                                        }
                                    });
                                    dialogAlert.show();
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any parsing or lookup failure is treated like a server error; its alert
                        // only offers closing the activity.
                        if (!Activity_Splash.this.isFinishing()) {
                            DialogAlert dialogAlert = new DialogAlert(Activity_Splash.this);
                            dialogAlert.setContents(Activity_Splash.this.getResources().getString(R.string.alert_server_connect));
                            dialogAlert.setOnClickConfirmListener(new DialogAlert.OnClickConfirmListener() {
                                @Override
                                public void onClickConfirm() {
                                    Activity_Splash.this.finish();
                                }
                            });
                            dialogAlert.show();
                        }
                    }
                } else {
                    if (!Activity_Splash.this.isFinishing()) {
                        DialogAlert dialogAlert = new DialogAlert(Activity_Splash.this);
                        dialogAlert.setContents(Activity_Splash.this.getResources().getString(R.string.alert_server_connect));
                        dialogAlert.setOnClickConfirmListener(new DialogAlert.OnClickConfirmListener() {
                            @Override
                            public void onClickConfirm() {
                                Activity_Splash.this.finish();
                            }
                        });
                        dialogAlert.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport-level failure (no response at all) shows the network alert rather
                // than the server alert.
                callApi.dismissLoadingDialog();

                if (!Activity_Splash.this.isFinishing()) {
                    DialogAlert dialogAlert = new DialogAlert(Activity_Splash.this);
                    dialogAlert.setContents(Activity_Splash.this.getResources().getString(R.string.alert_network_contents));
                    dialogAlert.setOnClickConfirmListener(new DialogAlert.OnClickConfirmListener() {
                        @Override
                        public void onClickConfirm() {
                            Activity_Splash.this.finish();
                        }
                    });
                    dialogAlert.show();
                }
            }
        });
        callApi.execute();
    }

    /**
     * Only online devices reach the version check; offline ones get the network alert, whose
     * confirm closes the activity.
     */
    private void checkNetworkStatus() {
        if (isOnline()) {
            callVersionCheckAPI();
        } else {
            if (!this.isFinishing()) {
                DialogAlert dialogAlert = new DialogAlert(this);
                dialogAlert.setContents(this.getResources().getString(R.string.alert_network_contents));
                dialogAlert.setOnClickConfirmListener(new DialogAlert.OnClickConfirmListener() {
                    @Override
                    public void onClickConfirm() {
                        Activity_Splash.this.finish();
                    }
                });
                dialogAlert.show();
            }
        }
    }

    /**
     * Reports online only when an active network exists and is Wi-Fi or mobile data. No active
     * network, any other network type or a null service all return false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;
                else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    public Boolean getIsAuthUser() {
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAuthUser", false);
    }

    /**
     * Returns an empty string when no token is saved; onCreate treats empty as signed out.
     */
    public String getToken() {
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__splash);

        // An offline start with a saved signed-in flag and token skips the version check and opens
        // the main screen after 500 ms. Every other case, including signed-in users who are
        // online, goes through the network and version check.
        if (!isOnline() && getIsAuthUser() && !"".equals(getToken())) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Activity_Splash.this.startActivity(new Intent(Activity_Splash.this, Activity_Main.class));
                    Activity_Splash.this.finish();
                }
            }, 500);
        } else {
            checkNetworkStatus();
        }
    }
}
