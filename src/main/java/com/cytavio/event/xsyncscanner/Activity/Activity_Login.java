/*
 * Runs the login screen: it checks that both fields are filled, sends the id and password through
 * CallingApiREST, and maps the HTTP status to a message or a red field border. On status 200 it
 * writes the session token, user and event names, scanner id and flag values into the
 * SharedPreferences file named by R.string.preference_name, then opens Activity_Main once the
 * success dialog is confirmed. On launch, getToken reads that same file, and any non-empty stored
 * token skips the form and goes straight to Activity_Main.
 */
package com.cytavio.event.xsyncscanner.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Dialog.DialogLoginSuccess;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.UserInfo;
import com.cytavio.event.xsyncscanner.Util.BackButtonPressCloser;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;
import com.cytavio.event.xsyncscanner.Util.CustomEditText;
import com.cytavio.event.xsyncscanner.Util.EtcUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Login extends AppCompatActivity {

    /**
     * Created at the end of onCreate and used only by onBackPressed, which hands every back press
     * to it.
     */
    private BackButtonPressCloser backButtonPressCloser;

    /**
     * Single message line shared by input validation and every login result, so a new message
     * always replaces the previous one.
     */
    private TextView loginAlertTxtView;
    /**
     * Wrapper views whose backgrounds switch to login_edit_box_error on a 404 or 401 and back to
     * login_edit_box when the matching field is touched.
     */
    private View loginIdEditLayout;
    private View loginPwEditLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login);


        final CustomEditText idEditView = findViewById(R.id.loginIdEditView);
        final CustomEditText pwEditView = findViewById(R.id.loginPwEditView);
        View loginOkBtnView = findViewById(R.id.loginOkBtnView);
        loginAlertTxtView = findViewById(R.id.loginAlertTxtView);
        loginIdEditLayout = findViewById(R.id.loginIdEditLayout);
        loginPwEditLayout = findViewById(R.id.loginPwEditLayout);


        // Touching a field clears any error border left by a failed login. Returning false leaves
        // the touch unconsumed, so the edit text still takes focus and places the cursor.
        idEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginIdEditLayout.setBackgroundResource(R.drawable.login_edit_box);

                return false;
            }
        });

        pwEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginPwEditLayout.setBackgroundResource(R.drawable.login_edit_box);

                return false;
            }
        });

        loginOkBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String loginId = idEditView.getText().toString();
                String loginPw = pwEditView.getText().toString();

                // The id is checked before the password, so when both are empty only the empty-id
                // message shows. The alert is cleared before the call so an old error does not
                // stay on screen while the request runs.
                if (loginId != null && !"".equals(loginId)) {
                    if (loginPw != null && !"".equals(loginPw)) {
                        loginAlertTxtView.setText("");
                        callLoginAPI(loginId, loginPw);
                    } else {
                        loginAlertTxtView.setText(getResources().getString(R.string.empty_input_pw));
                    }
                } else {
                    loginAlertTxtView.setText(getResources().getString(R.string.empty_input_id));
                }
            }
        });


        //자동로그인
        if (!"".equals(getToken())) {
            // The listeners above are already attached, but finish removes this screen from the
            // back stack, so the user lands on Activity_Main directly.
            startActivity(new Intent(Activity_Login.this, Activity_Main.class));
            finish();
        }


        backButtonPressCloser = new BackButtonPressCloser(this);
    }


    /**
     * Builds the login request with the device locale from EtcUtil plus the credentials, attaches
     * a callback, and executes it. Both outcomes, success and failure, land in the callback on
     * this activity.
     */
    private void callLoginAPI(final String loginId, final String loginPw) {

        final CallingApiREST callApi = new CallingApiREST(Activity_Login.this);
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().loginUser(EtcUtil.getLocale(Activity_Login.this), loginId, loginPw));
        callApi.setOnCallApiRestResultListener(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // The loading dialog is dismissed first in both callbacks, so it closes whatever
                // the outcome. A transport failure shows the same text as an unexpected status
                // code.
                callApi.dismissLoadingDialog();
                loginAlertTxtView.setText(getResources().getString(R.string.alert_server_connect));
            }

            @Override
            public void onResponse(Call call, Response response) {
                callApi.dismissLoadingDialog();

                int statusCode = response.code();
                // 200 stores the session and shows the success dialog. 404 marks the id field, 401
                // marks the password field, and any other status shows the server-connect message.
                if (statusCode == 200) {

                    // The body is read only on 200, so the cast and getResult() calls are reached
                    // only when the server accepted the credentials.
                    final UserInfo scannerInfo = (UserInfo) response.body();

                    // Every setter commits on its own, so the session keys are written one at a
                    // time in this order before the dialog appears.
                    setScannerId(scannerInfo.getResult().get_id());
                    setToken(scannerInfo.getToken());
                    setEventName(scannerInfo.getResult().getEventName());
                    setUserName(scannerInfo.getResult().getUserName());

                    // The literal comes first in the equals call, so a null token level stores
                    // false instead of throwing. Only the exact value "checkin" gives true, and
                    // "Checkin" would store false.
                    boolean isAuthLevel = "checkin".equals(scannerInfo.getTokenLevel());
                    setIsAuthUser(isAuthLevel);

                    if (!"".equals(scannerInfo.getResult().isScanOverlap()))
                        setIsScanOverlap(scannerInfo.getResult().isScanOverlap());
                    if (!"".equals(scannerInfo.getResult().isEmailOpen()))
                        setIsEmailOpen(scannerInfo.getResult().isEmailOpen());
                    if (!"".equals(scannerInfo.getResult().isOnlyCode()))
                        setIsOnlyCode(scannerInfo.getResult().isOnlyCode());
                    if (!"".equals(scannerInfo.getResult().isOutsideCompany()))
                        setIsOutsideCompany(scannerInfo.getResult().isOutsideCompany());
                    if (!"".equals(scannerInfo.getResult().isAbsence()))
                        setIsAbsence(scannerInfo.getResult().isAbsence());


                    // Navigation waits for the dialog's confirm callback, so the user sees the
                    // event and user names before Activity_Main starts.
                    DialogLoginSuccess dialogLoginSuccess = new DialogLoginSuccess(Activity_Login.this);
                    dialogLoginSuccess.setEventName(scannerInfo.getResult().getEventName());
                    dialogLoginSuccess.setUserName(scannerInfo.getResult().getUserName());
                    dialogLoginSuccess.setOnClickConfirmListener(new DialogLoginSuccess.OnClickConfirmListener() {
                        @Override
                        public void onClickConfirm() {
                            // finish keeps the login screen off the back stack, the same as the
                            // auto-login path in onCreate.
                            startActivity(new Intent(Activity_Login.this, Activity_Main.class));
                            finish();
                        }
                    });
                    dialogLoginSuccess.show();

                } else if (statusCode == 404) {
                    // 404 is read as an unknown id and 401 as a wrong password. Each marks only
                    // its own field, and the other field keeps whatever border it had.
                    loginAlertTxtView.setText(getResources().getString(R.string.login_fail_id));
                    loginIdEditLayout.setBackgroundResource(R.drawable.login_edit_box_error);
                } else if (statusCode == 401) {
                    loginAlertTxtView.setText(getResources().getString(R.string.login_fail_pw));
                    loginPwEditLayout.setBackgroundResource(R.drawable.login_edit_box_error);
                } else {
                    loginAlertTxtView.setText(getResources().getString(R.string.alert_server_connect));
                }
            }
        });
        callApi.execute();
    }

    /**
     * Every setter repeats the same pattern: open the preference_name file in private mode, put
     * one key, and commit. Keys must match the strings used by getToken and by any reader
     * elsewhere.
     */
    public void setToken(String token) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        // commit writes to disk before returning and gives back a boolean that is ignored here.
        // This means the value is stored before the next setter runs.
        editor.commit();
    }

    public void setScannerId(String scannerId) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("scannerId", scannerId);
        editor.commit();
    }

    public void setEventName(String eventName) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("eventName", eventName);
        editor.commit();
    }

    public void setUserName(String userName) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    /**
     * Receives the result of the token-level check in the login response. The stored flag is true
     * only for the "checkin" level.
     */
    public void setIsAuthUser(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAuthUser", result);
        editor.commit();
    }

    public void setIsScanOverlap(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isScanOverlap", result);
        editor.commit();
    }

    public void setIsEmailOpen(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isEmailOpen", result);
        editor.commit();
    }

    public void setIsOnlyCode(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isOnlyCode", result);
        editor.commit();
    }

    public void setIsOutsideCompany(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isOutsideCompany", result);
        editor.commit();
    }

    public void setIsAbsence(Boolean result) {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAbsence", result);
        editor.commit();
    }

    /**
     * Returns "" when no token was ever stored, and onCreate treats "" as not logged in. Storing
     * an empty token therefore also disables auto-login.
     */
    public String getToken() {
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    /**
     * Replaces the default back behaviour entirely: super.onBackPressed is never called here, so
     * whether the activity closes depends only on BackButtonPressCloser.
     */
    @Override
    public void onBackPressed() {
        backButtonPressCloser.onBackPressed();
    }
}
