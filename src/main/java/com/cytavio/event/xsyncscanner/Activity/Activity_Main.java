/*
 * Runs the scanner's main screen: three bottom menu icons swap a QR scan, settings or user list
 * fragment into R.id.fragment_page, and the stored "isAuthUser" flag picks which of two layouts is
 * set up. In auth mode it keeps a local Realm copy of the check-in code list in step with the
 * server. A network change to online or a tap on the refresh area starts callGetAuthCodeVer. If
 * rows checked in offline exist, callAuthCodeAfter uploads them first; otherwise
 * callGetAuthCodeList replaces the whole list when the server version differs from the stored one.
 * The stored version and the last check time live in SharedPreferences under keys prefixed by the
 * scanner id, and a registered fragment listener is told when guard scanning is forced on or off
 * and receives typed codes.
 */
package com.cytavio.event.xsyncscanner.Activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cytavio.event.xsyncscanner.Fragment.FragmentQRScan;
import com.cytavio.event.xsyncscanner.Fragment.FragmentSetting;
import com.cytavio.event.xsyncscanner.Fragment.FragmentUserList;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.CheckInListResult;
import com.cytavio.event.xsyncscanner.RestAPI.Model.RealmCheckInList;
import com.cytavio.event.xsyncscanner.Util.BackButtonPressCloser;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;
import com.cytavio.event.xsyncscanner.Util.ChangeColorUtil;
import com.cytavio.event.xsyncscanner.Util.CheckNetworkRealTime;
import com.cytavio.event.xsyncscanner.Util.EtcUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only one listener slot exists, so a fragment that registers later replaces the earlier one.
 */
public class Activity_Main extends AppCompatActivity
{
    /**
     * Set from outside through setOnActiveMainActivityListener and possibly never set, which is
     * why every use below checks it for null first.
     */
    private OnActiveMainActivityListener onActiveMainActivityListener;

    //back button
    private BackButtonPressCloser backButtonPressCloser;

    /**
     * Read once from SharedPreferences at the start of onCreate; the menu click handlers read it
     * again later to decide whether the first menu icon and the code input row exist.
     */
    private Boolean isAuthFunc;
    /**
     * Holds the user list fragment only while its tab is shown; the other two tabs reset it to
     * null, so the day-count icon's handler then does nothing.
     */
    private Fragment fragmentUserList;
    /**
     * Assigned only in the auth branch of onCreate; every callback that touches this view or the
     * refresh icon is also started only from that branch.
     */
    private TextView refreshTimeTxtView;
    private ImageView refreshIconImgView;

    /**
     * Stays null outside auth mode, so onDestroy unregisters it only when it was registered.
     */
    private CheckNetworkRealTime receiver;

    /**
     * Mirrors the input field's text through the TextWatcher; the send button acts only while it
     * is non-empty.
     */
    private String inputCodeTxt = "";


    //현장등록인 스캐너정보를 가져와서 해당 스캐너의 인증코드리스트 가져오는 함수.
    private void callGetAuthCodeList(final int authCodeVersion)
    {
        // Downloads the full code list, replaces every stored CheckInListResult row with it and,
        // unless the argument is -2, records the given version. The call is started with the
        // Gson-configured service, so the body arrives already typed as RealmCheckInList, unlike
        // the raw-text replies in the two methods below.
        final CallingApiREST callAPI = new CallingApiREST(this);
        callAPI.setCallAPI(CallingApiREST.getRestAPIServiceByGsonConfig().getCheckinList(getToken(), EtcUtil.getLocale(this)));
        callAPI.setNotUseLoadingDialog();
        callAPI.setOnCallApiRestResultListener(new Callback()
        {
            // Transport failure: the spinner stops and the error icon shows, and the stored
            // version is left as it was.
            @Override
            public void onFailure(Call call, Throwable t)
            {
                refreshIconImgView.clearAnimation();
                refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon_error));
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                if(response.code() == 200)
                {
                    try
                    {
                        // A body that is null or of another shape throws here; the catch below
                        // handles it as a failed update.
                        RealmCheckInList realmCheckInList = (RealmCheckInList) response.body();
                        ArrayList<CheckInListResult> realmCheckInListResultArrayList = realmCheckInList.getResult();

                        // The first call opens an instance and closes it again, adding no open
                        // reference; the second opens the instance that is used and closed below.
                        Realm.getDefaultInstance().close();
                        Realm realm = Realm.getDefaultInstance();
                        RealmResults<CheckInListResult> result = realm.where(CheckInListResult.class).findAll();

                        Log.e("asdfasdf", "AuthCode List Size     " + realmCheckInListResultArrayList.size() + "   ");

                        // Deleting and copying in one transaction means both changes are committed
                        // together, so readers never see an emptied list as a committed state.
                        realm.beginTransaction();
                        //realm 기존 내용 초기화
                        result.deleteAllFromRealm();
                        //재적재
                        realm.copyToRealm(realmCheckInListResultArrayList);

                        realm.commitTransaction();
                        realm.close();

                        // Example: a call with 8 stores 8 under the scanner's "authListVer" key;
                        // the -2 call from onCreate reloads the list but keeps the stored version,
                        // so the next version check still compares against the old value.
                        if(authCodeVersion != -2) //등록 모드가 아닌 경우에만
                        {
                            //버전 업데이트
                            setAuthListVer(authCodeVersion);
                        }

                        //정상 업데이트 시간 처리
                        SimpleDateFormat pattern = new SimpleDateFormat("MM.dd a HH:mm");
                        // The stamp shown in the refresh area and saved as the last check date;
                        // the version-check path writes the same key.
                        pattern.setTimeZone(TimeZone.getDefault());
                        String timeTxt = pattern.format(new Date());

                        refreshTimeTxtView.setText(timeTxt);
                        setLastCheckDate(timeTxt);
                    }
                    catch(Exception e)
                    {
                        // A failure before setAuthListVer leaves the old version stored, so the
                        // next check still sees a difference and reloads again.
                        e.printStackTrace();

                        //결과 못불러와서 업데이트 실패
                        refreshIconImgView.clearAnimation();
                        refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon_error));
                    }
                }
                else
                {
                    //결과 못불러와서 업데이트 실패
                    refreshIconImgView.clearAnimation();
                    refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon_error));
                }
            }
        });
        callAPI.execute();
    }


    //인증코드 리스트 버전 체크.
    private void callGetAuthCodeVer()
    {
        final CallingApiREST callAPI = new CallingApiREST(this);
        // Asks the server for the current list version and then decides between uploading offline
        // check-ins, reloading the list, or doing nothing. The body is read as raw text and parsed
        // by hand, so the reply must carry an integer at result.scanDataVersion.
        callAPI.setCallAPI(CallingApiREST.getRestAPILogService().getCheckinVersion(getToken(), EtcUtil.getLocale(this)));
        callAPI.setNotUseLoadingDialog();
        callAPI.setOnCallApiRestResultListener(new Callback()
        {
            // The icon is set back to the normal refresh icon here, not the error one, and the
            // listener is released because no further call follows.
            @Override
            public void onFailure(Call call, Throwable t)
            {
                //결과 못불러와서 업데이트 실패
                refreshIconImgView.clearAnimation();
                refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon));

                if(onActiveMainActivityListener != null)
                    onActiveMainActivityListener.onForceGuardScanning(false);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                if(response.code() == 200)
                {
                    try
                    {
                        String restResult = ((ResponseBody) response.body()).string();
                        //total response
                        JsonObject totalObj = (JsonObject) new JsonParser().parse(restResult);
                        //result내 response
                        int newVer = totalObj.getAsJsonObject("result").get("scanDataVersion").getAsInt();

                        //저장한 최신버전과 현재 체크한 버전이 다르다면
                        //다시 리스트 가져와서, 최신 업데이트 시간 처리후 리프레시 아이콘 원래 상태 처리
                        Log.e("asdfasdf", "oldVer      newVer     " + getAuthListVer() + "   " + newVer);

                        // Checked again when the reply arrives; when the device is not on WiFi or
                        // mobile data, the branch below skips the list work and the time stamp.
                        if(isOnline())
                        {

                            //네트워크가 정상이라면
                            refreshIconImgView.clearAnimation();
                            refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon));

                            // The default instance is opened with this activity as context before
                            // the query for rows flagged isOfflineAuth, which are check-ins made
                            // while offline.
                            Realm.init(Activity_Main.this);
                            Realm realm = Realm.getDefaultInstance();
                            RealmResults<CheckInListResult> resultCount = realm.where(CheckInListResult.class).equalTo("isOfflineAuth", true).findAll();
                            // Copied into a plain list so its size and the loop below work on a
                            // fixed set of rows.
                            ArrayList<CheckInListResult> offlineListResult = new ArrayList<>(resultCount);

                            if(offlineListResult.size() > 0)
                            {
                                Log.e("asdfasdf", "offline List Size      " + offlineListResult.size());

                                // Builds the comma-separated upload string: codes "A", "B" and a
                                // null code give "A,B," and the trailing comma is cut to "A,B";
                                // null or empty codes are skipped.
                                String allOfflineAuthCodes = "";

                                for(CheckInListResult offlineCheckInListResult : offlineListResult)
                                {
                                    if(offlineCheckInListResult.getCode() != null && !"".equals(offlineCheckInListResult.getCode()))
                                        allOfflineAuthCodes += offlineCheckInListResult.getCode() + ",";
                                }

                                allOfflineAuthCodes = allOfflineAuthCodes.substring(0, allOfflineAuthCodes.length() - 1);

                                // With offline rows pending, the version from this reply is not
                                // used; the sync call reads its own version from its reply,
                                // releases the listener itself and decides on a reload.
                                callAuthCodeAfter(allOfflineAuthCodes);
                            }
                            else
                            {
                                // Example: stored 5 and server 6 reloads and later stores 6;
                                // stored 6 and server 6 does nothing; a server value of -1 never
                                // reloads.
                                if(isAuthListVersion(newVer))
                                {
                                    //최신버전과 현재 등록된 버전이 다른 경우
                                    callGetAuthCodeList(newVer);

                                    if(onActiveMainActivityListener != null)
                                        onActiveMainActivityListener.onForceGuardScanning(false);
                                }
                                else
                                {
                                    if(onActiveMainActivityListener != null)
                                        onActiveMainActivityListener.onForceGuardScanning(false);
                                }
                            }
                            // Closed only after the branch, because callAuthCodeAfter and
                            // callGetAuthCodeList open their own instances when their replies
                            // arrive.
                            realm.close();

                            //업데이트 체크 시간 처리
                            SimpleDateFormat pattern = new SimpleDateFormat("MM.dd a HH:mm");
                            pattern.setTimeZone(TimeZone.getDefault());
                            String timeTxt = pattern.format(new Date());

                            // Written after every online check, including those that load nothing,
                            // so the stamp shows when the version was last checked, not when the
                            // list last changed.
                            refreshTimeTxtView.setText(timeTxt);
                            setLastCheckDate(timeTxt);
                        }
                        else
                        {
                            // Offline when the reply arrives: the listener is released and the
                            // spinner reset, and the time stamp is not updated.
                            if(onActiveMainActivityListener != null)
                                onActiveMainActivityListener.onForceGuardScanning(false);

                            //네트워크가 비정상이라면
                            refreshIconImgView.clearAnimation();
                            refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon));
                        }
                    }
                    catch(IOException e)
                    {
                        // Only IOException from reading the body is caught here; the listener is
                        // released and the normal icon restored.
                        e.printStackTrace();

                        if(onActiveMainActivityListener != null)
                            onActiveMainActivityListener.onForceGuardScanning(false);

                        refreshIconImgView.clearAnimation();
                        refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon));
                    }
                }
                else
                {
                    // A non-200 status releases the listener and shows the error icon, leaving the
                    // stored version and offline rows as they were.
                    if(onActiveMainActivityListener != null)
                        onActiveMainActivityListener.onForceGuardScanning(false);

                    //응답이 비정상일 때.
                    refreshIconImgView.clearAnimation();
                    refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon_error));
                }
            }
        });
        callAPI.execute();
    }

    private void callAuthCodeAfter(final String allOfflineAuthCodes)
    {
        // Uploads the comma-joined codes that were checked in offline, then reads a version from
        // the reply and reloads the list if it differs from the stored one. The locale is passed
        // as a fixed string here, while the other two calls use EtcUtil.getLocale.
        final CallingApiREST callAPI = new CallingApiREST(this);
        callAPI.setCallAPI(CallingApiREST.getRestAPILogService().syncCheckinList(getToken(), "ko_kr", allOfflineAuthCodes));
        callAPI.setNotUseLoadingDialog();
        callAPI.setOnCallApiRestResultListener(new Callback()
        {
            @Override
            public void onFailure(Call call, Throwable t)
            {
                // The listener is released in both outcomes because this call ends the sync that
                // the version check started.
                if(onActiveMainActivityListener != null)
                    onActiveMainActivityListener.onForceGuardScanning(false);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                if(onActiveMainActivityListener != null)
                    onActiveMainActivityListener.onForceGuardScanning(false);

                // Any non-200 status leaves the offline flags set and loads nothing, so the next
                // version check finds the same rows and uploads them again.
                int code = response.code();

                if(code == 200)
                {
                    // The isOfflineAuth flags are reset only once the server has taken the codes,
                    // so codes whose sync fails are sent again on the next reconnect.
                    Realm realm = Realm.getDefaultInstance();
                    // executeTransaction runs the block inside begin and commit for the instance
                    // passed to it, and the instance opened here is closed right after.
                    realm.executeTransaction(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {
                            RealmResults<CheckInListResult> resultCount = realm.where(CheckInListResult.class).equalTo("isOfflineAuth", true).findAll();
                            // The query filters on the flag that the loop clears, so the rows are
                            // first copied into a plain list to fix which ones get changed.
                            ArrayList<CheckInListResult> offlineListResult = new ArrayList<>(resultCount);

                            if(offlineListResult.size() > 0)
                            {
                                for(CheckInListResult offlineCheckInListResult : offlineListResult)
                                {
                                    offlineCheckInListResult.setOfflineAuth(false);
                                }
                            }
                        }
                    });
                    realm.close();

                    try
                    {
                        // This reply's version is read from result.authCodeVersion, a different
                        // key from the scanDataVersion used by the version check, and it goes
                        // through the same isAuthListVersion comparison.
                        String restResult = ((ResponseBody) response.body()).string();
                        //total response
                        JsonObject totalObj = (JsonObject) new JsonParser().parse(restResult);
                        //result내 response
                        int newVer = totalObj.getAsJsonObject("result").get("authCodeVersion").getAsInt();

                        //저장한 최신버전과 현재 체크한 버전이 다르다면
                        //다시 리스트 가져와서, 최신 업데이트 시간 처리
                        Log.e("asdfasdf", "newVersion       " + newVer);


                        if(isAuthListVersion(newVer))
                        {
                            //최신버전과 현재 등록된 버전이 다른 경우
                            callGetAuthCodeList(newVer);
                        }
                    }
                    catch(IOException e)
                    {
                        // A body that cannot be read skips the reload, but the flags cleared above
                        // stay cleared.
                        e.printStackTrace();
                    }
                }
            }
        });
        callAPI.execute();
    }


    /**
     * True only when an active network exists and its type is WiFi or mobile; other network types,
     * no network, or a NullPointerException all end in false.
     */
    private boolean isOnline()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo != null)
            {
                if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return true;
                else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return true;
            }
        }
        catch(NullPointerException e)
        {

        }

        return false;
    }

    /**
     * Delegates entirely to the BackButtonPressCloser created at the end of onCreate.
     */
    @Override
    public void onBackPressed()
    {
        backButtonPressCloser.onBackPressed();
    }


    /**
     * Builds the screen with the QR scan tab active, wires each menu icon, and in auth mode also
     * sets up network watching, manual refresh, code input and the first list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__main);

        isAuthFunc = getIsAuthUser();

        final View inputCodeLayout = findViewById(R.id.inputCodeLayout);

        final ImageView menuView1 = findViewById(R.id.menuView1);
        final ImageView menuView2 = findViewById(R.id.menuView2);
        final ImageView menuView3 = findViewById(R.id.menuView3);

        // The QR tab starts active and the settings tab inactive, matching the FragmentQRScan
        // placed at the end of this method.
        menuView2.setImageDrawable(ChangeColorUtil.getInstance().changeIconActive(getBaseContext(), R.drawable.qr_scan_btn));
        menuView2.setBackgroundColor(getResources().getColor(R.color.tab_active_bg_color));

        menuView3.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.setting_btn));
        menuView3.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));

        final View dayListIconImgView = findViewById(R.id.dayListIconImgView);


        // Auth mode hides the user list tab and shows the network, refresh and code input
        // controls; otherwise the user list tab gets its handler and those controls stay as the
        // layout defines them.
        if(isAuthFunc)
        {
            //인증코드 기능 등록 완료된 상태

            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
            // This instance stays open until after the offline-row check near the end of the
            // branch and is closed there.
            Realm realm = Realm.getDefaultInstance();
            RealmResults<CheckInListResult> result = realm.where(CheckInListResult.class).findAll();
            ArrayList<CheckInListResult> checkInListResultArrayList = new ArrayList<>(result);
            Log.e("asdfasdf", "Realm Size    " + checkInListResultArrayList.size() + " ");
            for(int i=0;i<checkInListResultArrayList.size();i++) {
                Log.e("asdfasdf", "Realm Size    " + checkInListResultArrayList.get(i).get_id() + " ");
            }

            final ImageView networkIconImgView = findViewById(R.id.networkIconImgView);
            networkIconImgView.setVisibility(View.VISIBLE);

            //Realtime으로 네트워크 체크
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new CheckNetworkRealTime(this);
            // On each report of a connection, the listener is told to force guard scanning and a
            // version check starts; the version check and sync callbacks later send false. Losing
            // the connection only swaps the icon.
            receiver.setOnChangeNetworkListener(new CheckNetworkRealTime.OnChangeNetworkListener()
            {
                @Override
                public void onChangeNetwork(boolean isConnect)
                {
                    if(isConnect)
                    {
                        networkIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.network_online_icon));

                        if(onActiveMainActivityListener != null)
                            onActiveMainActivityListener.onForceGuardScanning(true);

                        callGetAuthCodeVer();
                    }
                    else
                        networkIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.network_offline_icon));
                }
            });
            // Unregistered in onDestroy through the receiver field.
            registerReceiver(receiver, filter);

            refreshTimeTxtView = findViewById(R.id.refreshTimeTxtView);
            refreshTimeTxtView.setText(getLastCheckDate());

            refreshIconImgView = findViewById(R.id.refreshIconImgView);

            final View refreshLayout = findViewById(R.id.refreshLayout);
            refreshLayout.setVisibility(View.VISIBLE);
            // A tap while offline does nothing; otherwise the icon spins until a version check
            // callback clears the animation.
            refreshLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(isOnline())
                    {
                        refreshIconImgView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_icon_loading));
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                        refreshIconImgView.setAnimation(animation);

                        callGetAuthCodeVer();
                    }
                }
            });

            //인증코드 등록.
            //인증코드레이아웃.
            inputCodeLayout.setVisibility(View.VISIBLE);

            final EditText inputCodeEditTxtView = findViewById(R.id.inputCodeEditTxtView);
            final TextView inputCodeSendBtnView = findViewById(R.id.inputCodeSendBtnView);
            // Sending passes the text to the listener and resets the field and button; setText("")
            // also fires afterTextChanged, which reaches the same disabled state.
            inputCodeSendBtnView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!"".equals(inputCodeTxt))
                    {
                        if(onActiveMainActivityListener != null)
                            onActiveMainActivityListener.onInputCode(inputCodeTxt);

                        inputCodeTxt = "";
                        inputCodeEditTxtView.setText("");
                        inputCodeSendBtnView.setTextColor(getResources().getColor(R.color.inactive_gray));
                        inputCodeSendBtnView.setEnabled(false);
                    }
                }
            });
            // Only afterTextChanged does work: it copies the text into inputCodeTxt and enables
            // the send button only for non-empty text.
            inputCodeEditTxtView.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    inputCodeTxt = editable.toString();

                    if("".equals(inputCodeTxt))
                    {
                        //전송버튼 비활성화
                        inputCodeSendBtnView.setTextColor(getResources().getColor(R.color.inactive_gray));
                        inputCodeSendBtnView.setEnabled(false);
                    }
                    else
                    {
                        inputCodeSendBtnView.setTextColor(getResources().getColor(R.color.cgRed));
                        inputCodeSendBtnView.setEnabled(true);
                    }
                }
            });

            // The user list tab and its divider are hidden in auth mode, which is why the other
            // tab handlers restyle the first icon only when isAuthFunc is false.
            findViewById(R.id.menuView1Line).setVisibility(View.GONE);
            menuView1.setVisibility(View.GONE);

            // -2 loads the stored list on start in mapping mode without recording a version. The
            // reload would drop codes checked in offline and not yet synced, so with such codes the
            // list is left to the reconnect sync, whose reply reloads it when the version changed.
            if(realm.where(CheckInListResult.class).equalTo("isOfflineAuth", true).findFirst() == null)
                callGetAuthCodeList(-2); //-2는 인증코드 매핑 모드. 이 경우 버전을 저장하지 않음.
            // Closes the instance opened at the start of this branch, after the offline-row query
            // above has used it.
            realm.close();
        }
        else
        {
            menuView1.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.user_list_btn));
            menuView1.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));
            // Each tap creates a new FragmentUserList, hides the code input row and wires the
            // day-count icon to that new fragment.
            menuView1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menuView1.setImageDrawable(ChangeColorUtil.getInstance().changeIconActive(getBaseContext(), R.drawable.user_list_btn));
                    menuView1.setBackgroundColor(getResources().getColor(R.color.tab_active_bg_color));

                    menuView2.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.qr_scan_btn));
                    menuView2.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));

                    menuView3.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.setting_btn));
                    menuView3.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));

                    fragmentUserList = new FragmentUserList();

                    //출입명부
                    inputCodeLayout.setVisibility(View.GONE);

                    dayListIconImgView.setVisibility(View.VISIBLE);
                    dayListIconImgView.setEnabled(true);
                    dayListIconImgView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if(fragmentUserList != null)
                                ((FragmentUserList) fragmentUserList).viewScanCountPerDay();
                        }
                    });

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_page, fragmentUserList);
                    ft.commit();
                }
            });
        }

        // Restyles the tabs, shows the code input row in auth mode, clears the user list reference
        // and puts a new FragmentQRScan in place.
        menuView2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!isAuthFunc)
                {
                    menuView1.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.user_list_btn));
                    menuView1.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));
                }
                else
                {
                    //인증코드등록
                    inputCodeLayout.setVisibility(View.VISIBLE);
                }

                menuView2.setImageDrawable(ChangeColorUtil.getInstance().changeIconActive(getBaseContext(), R.drawable.qr_scan_btn));
                menuView2.setBackgroundColor(getResources().getColor(R.color.tab_active_bg_color));

                menuView3.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.setting_btn));
                menuView3.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));

                // Clearing the reference makes a later tap on the day-count icon do nothing until
                // the user list tab is opened again.
                fragmentUserList = null;
                dayListIconImgView.setVisibility(View.GONE);
                dayListIconImgView.setEnabled(false);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_page, new FragmentQRScan());
                ft.commit();
            }
        });
        // Same restyling for the settings tab; the code input row is hidden here in both modes.
        menuView3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!isAuthFunc)
                {
                    menuView1.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.user_list_btn));
                    menuView1.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));
                }

                menuView2.setImageDrawable(ChangeColorUtil.getInstance().changeIconInactive(getBaseContext(), R.drawable.qr_scan_btn));
                menuView2.setBackgroundColor(getResources().getColor(R.color.tab_inactive_bg_color));

                menuView3.setImageDrawable(ChangeColorUtil.getInstance().changeIconActive(getBaseContext(), R.drawable.setting_btn));
                menuView3.setBackgroundColor(getResources().getColor(R.color.tab_active_bg_color));

                fragmentUserList = null;
                inputCodeLayout.setVisibility(View.GONE);
                dayListIconImgView.setVisibility(View.GONE);
                dayListIconImgView.setEnabled(false);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_page, new FragmentSetting());
                ft.commit();
            }
        });

        // Initial fragment, matching the QR tab styled as active above.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_page, new FragmentQRScan());
        ft.commit();

        //back button
        backButtonPressCloser = new BackButtonPressCloser(this);
    }


    /**
     * The receiver exists only in auth mode, so the null check keeps non-auth screens from
     * unregistering a receiver that was never registered.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //clear
        if(receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Forwards permission results to whichever fragment getVisibleFragment finds, so the fragment
     * that asked can act on them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Fragment currentFragment = getVisibleFragment();
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Auth token sent with each REST call; an empty string when none is stored.
     */
    private String getToken()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return prefs.getString("token", "");
    }

    /**
     * Prefix for the per-scanner keys below, so several scanners on one device keep separate
     * versions and check times; example: scanner "S1" uses "S1authListVer" and "S1lastCheckDate".
     */
    private String getScannerId()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return prefs.getString("scannerId", "");
    }

    /**
     * Defaults to false, which selects the non-auth layout when the flag was never stored.
     */
    private Boolean getIsAuthUser()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return prefs.getBoolean("isAuthUser", false);
    }

    /**
     * commit() writes synchronously on the calling thread; it is called from the network
     * callbacks.
     */
    private void setLastCheckDate(String date)
    {
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getScannerId() + "lastCheckDate", date);
        editor.commit();
    }

    /**
     * Empty until the first successful check, so the refresh text starts blank.
     */
    private String getLastCheckDate()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return prefs.getString(getScannerId() + "lastCheckDate", "");
    }

    /**
     * A stored value of -1 means no version has been recorded yet. Example: stored -1 and server 3
     * gives true; server -1 always gives false, so that reply never triggers a reload.
     */
    private Boolean isAuthListVersion(int newVer)
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        int oldVer = prefs.getInt(getScannerId() + "authListVer", -1);

        return newVer != -1 && oldVer != newVer;
    }

    /**
     * Used only in log output; comparisons go through isAuthListVersion.
     */
    private int getAuthListVer()
    {
        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return prefs.getInt(getScannerId() + "authListVer", -1);
    }

    /**
     * Called only after a list reload succeeds with a version other than -2.
     */
    private void setAuthListVer(int version)
    {
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(getScannerId() + "authListVer", version);
        editor.commit();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private Fragment getVisibleFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments)
        {
            if(fragment.isVisible())
                return fragment;
        }
        return null;
    }


    /**
     * Fragments register here to learn when scanning is forced and to receive typed codes; a later
     * call replaces the earlier listener.
     */
    public void setOnActiveMainActivityListener(OnActiveMainActivityListener onActiveMainActivityListener)
    {
        this.onActiveMainActivityListener = onActiveMainActivityListener;
    }

    /**
     * Callback from this activity to the hosted fragment.
     */
    public interface OnActiveMainActivityListener
    {
        /**
         * Gets true when the network comes back and false when the version check or the offline
         * sync finishes or fails.
         */
        void onForceGuardScanning(boolean isForce);
        /**
         * Gets the non-empty text from the code input row each time send is tapped.
         */
        void onInputCode(String code);
    }
}
