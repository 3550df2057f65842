/*
 * Settings screen that shows the stored event and user names and handles logout. Logout is
 * attempted only with an active Wi-Fi or mobile network; otherwise an alert is shown. Once the
 * server returns any HTTP response, the stored token is emptied and the authenticated-user flag is
 * cleared. The login activity is then started and the host activity finishes. A network failure
 * only closes the loading dialog.
 */
package com.cytavio.event.xsyncscanner.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;
import com.cytavio.event.xsyncscanner.Util.EtcUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class FragmentSetting extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment__setting, container, false);

        TextView nameTxtView = view.findViewById(R.id.settingEventTxtView);
        TextView companyTxtView = view.findViewById(R.id.settingCompanyTxtView);

        nameTxtView.setText(getEventName());
        // The company text view receives the stored user name; both values default to empty
        // strings.
        companyTxtView.setText(getUserName());

        view.findViewById(R.id.settingLogoutBtnView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a Wi-Fi or mobile connection, no request is made and the user stays
                // logged in.
                if (isOnline()) {
                    callLogout();
                } else {
                    try {
                        DialogAlert alert = new DialogAlert(getContext());
                        alert.setContents(getContext().getResources().getString(R.string.alert_network_contents));
                        alert.setAlert(true);
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    private void callLogout() {

        final CallingApiREST callApi = new CallingApiREST(getContext());
        // Takes the locale from EtcUtil, unlike the fixed locale used by the scan calls.
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().logout(getToken(), EtcUtil.getLocale(getContext())));

        callApi.setOnCallApiRestResultListener(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On failure the token is kept and no message is shown, so the user remains logged
                // in.
                callApi.dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) {
                callApi.dismissLoadingDialog();

                // Runs for every response code, including errors, so the local logout happens
                // whenever the server replies.
                setToken();
                setIsAuthUser();

                // finish removes the current activity, so Back does not return to this screen
                // after logout.
                startActivity(new Intent(getActivity(), Activity_Login.class));
                getActivity().finish();
            }
        });
        callApi.execute();
    }

    /**
     * Same rule as the scanner: only Wi-Fi or mobile counts, and a null context gives false.
     */
    public boolean isOnline() {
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

    public String getEventName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getString("eventName", "");
    }

    public String getToken() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }

    public String getUserName() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        return sharedPreferences.getString("userName", "");
    }

    /**
     * Stores an empty string rather than removing the key, and getToken returns the same empty
     * value. commit writes synchronously before the login activity starts.
     */
    public void setToken() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", "");
        editor.commit();
    }

    /**
     * With the flag false, the scanner sends later codes through the lead path instead of the
     * check-in path.
     */
    public void setIsAuthUser() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAuthUser", false);
        editor.commit();
    }
}
