/*
 * Shows the signed-in user's scanned lead list with today's and total counts, an email-export
 * button and a per-day count dialog. onCreateView wires the views and starts two independent
 * requests, and their responses may arrive in either order. The lead-list response fills the
 * counters, shows or hides the email button, collects every profile key with the longest value
 * seen for it, and builds one header column per key, sized by measuring that longest value. Those
 * keys, values and widths go to the adapter before the rows are added. The per-day response is
 * stored in countList and shown only when viewScanCountPerDay is called.
 */
package com.cytavio.event.xsyncscanner.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Adapter.QRUserListAdapter;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;
import com.cytavio.event.xsyncscanner.Dialog.DialogCountPerDay;
import com.cytavio.event.xsyncscanner.Dialog.DialogSendingEmail;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.LeadRetrievalList;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserInfo;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserListCount;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserListCountItem;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;
import com.cytavio.event.xsyncscanner.Util.CustomRecyclerLayoutManager;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUserList extends Fragment {

    /**
     * Today's count from the lead-list response; the neighbouring view shows the total with a " /
     * " prefix.
     */
    private TextView qrUserDCountTxtView;
    private TextView qrUserTCountTxtView;
    /**
     * Starts disabled and is enabled only when the lead-list response reports email as open.
     */
    private View qrUserSendEmailImgView;

    /**
     * Scrolling starts off and is switched on only by the "more" button.
     */
    private CustomRecyclerLayoutManager layoutManager;
    private QRUserListAdapter adapter;
    /**
     * Header row that receives one TextView per profile key, built in the lead-list response.
     */
    private LinearLayout itemQRUserHeaderLayout;

    /**
     * Filled only by a parsed 200 response in callCountPerDay; while it is null,
     * viewScanCountPerDay shows nothing.
     */
    private ArrayList<QRUserListCountItem> countList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment__userlist, container, false);

        qrUserDCountTxtView = viewGroup.findViewById(R.id.qrUserDCountTxtView);

        qrUserTCountTxtView = viewGroup.findViewById(R.id.qrUserTCountTxtView);

        qrUserSendEmailImgView = viewGroup.findViewById(R.id.qrUserSendEmailImgView);
        qrUserSendEmailImgView.setEnabled(false);
        qrUserSendEmailImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    final DialogSendingEmail dialog = new DialogSendingEmail(getContext());
                    dialog.setOnClickConfirmListener(new DialogSendingEmail.OnClickConfirmListener() {
                        @Override
                        public void onClickConfirm(String email) {
                            // An empty address shows a local alert and sends no request; the
                            // keyboard is hidden in both branches.
                            if("".equals(email)){
                                try{
                                    DialogAlert dialogAlert = new DialogAlert(getContext());
                                    dialogAlert.setContents(getContext().getResources().getString(R.string.empty_email));
                                    dialogAlert.setAlert(true);
                                    dialogAlert.show();
                                }catch (Exception e){
                                }
                            }else{
                                callSendingEmailAPI(email);
                            }
                            hideKeyboard(dialog);
                        }
                    });
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        RecyclerView recyclerView = viewGroup.findViewById(R.id.qrUserRecyclerView);
        layoutManager = new CustomRecyclerLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; addQRUserList fills it only after keys, longest values
        // and widths have been set.
        adapter = new QRUserListAdapter(getContext(), new ArrayList<LeadRetrievalList>());
        recyclerView.setAdapter(adapter);

        layoutManager.setScrollEnabled(false);

        itemQRUserHeaderLayout = viewGroup.findViewById(R.id.itemQRUserHeaderLayout);
        final View moreImgView = viewGroup.findViewById(R.id.qrUserListMoreImgView);
        moreImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One-way switch: nothing in this class hides scrolling again or shows the button
                // again.
                moreImgView.setVisibility(View.GONE);
                layoutManager.setScrollEnabled(true);
            }
        });

        // Both requests run independently; each response updates only its own views or fields.
        callGetQRUserListAPI();
        callCountPerDay();

        return viewGroup;
    }

    /**
     * Loads the lead list with the stored token and builds the header columns and rows from it.
     */
    private void callGetQRUserListAPI(){
        final CallingApiREST<QRUserInfo> callApi = new CallingApiREST<QRUserInfo>(getContext());
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().getLeadDataList(getToken(), "ko_kr"));
        callApi.setOnCallApiRestResultListener(new Callback<QRUserInfo>() {
            @Override
            public void onResponse(Call<QRUserInfo> call, Response<QRUserInfo> response) {
                // The loading dialog closes first, so a non-200 code only closes it and leaves the
                // views untouched.
                callApi.dismissLoadingDialog();
                int resultCode = response.code();

                if(resultCode == 200){
                    // Any exception here, such as from an empty body, is only printed, and the
                    // views stay as far as they had got.
                    try{
                        QRUserInfo info = response.body();
                        ArrayList<LeadRetrievalList> qrUserList = info.getResult().getList();

                        qrUserDCountTxtView.setText(String.valueOf(info.getResult().getTodayCount()));
                        qrUserTCountTxtView.setText(" / " + info.getResult().getTotalCount());

                        if(info.getResult().getEmailOpen()){
                            qrUserSendEmailImgView.setVisibility(View.VISIBLE);
                            qrUserSendEmailImgView.setEnabled(true);
                        }else{
                            qrUserSendEmailImgView.setVisibility(View.INVISIBLE);
                            qrUserSendEmailImgView.setEnabled(false);
                        }

                        // A null list returns after the counters and email button are already
                        // updated, with no header and no rows.
                        if(qrUserList == null){
                            return;
                        }

                        // longest value seen per key, starting with the key itself
                        ArrayList<String> maxLongValues = new ArrayList<>();

                        // key list
                        ArrayList<String> keys = new ArrayList<>();

                        // Keys are collected in first-seen order across all items, and
                        // maxLongValues stays parallel to them: index i holds the longest value
                        // for keys.get(i), seeded with the key text itself. Example: A
                        // {name:"Kim", company:"ABCD"} gives keys [name, company] and values
                        // ["name","company"], since "Kim" (3) < "name" (4) and "ABCD" (4) <
                        // "company" (7); then B {name:"Alexander"} sets values[0] to "Alexander".
                        for(LeadRetrievalList item : qrUserList){
                            // Items without a profile map add no keys and change no lengths.
                            if(item.getProfiles() == null || "".equals(item.getProfiles())){
                                continue;
                            }

                            for(String key : item.getProfiles().keySet()){
                                if(!keys.contains(key)){
                                    keys.add(key);
                                    maxLongValues.add(key);
                                }
                            }

                            for(int i=0; i<keys.size(); i++){
                                if(maxLongValues.size() > i){
                                    String item_value = item.getProfiles().get(keys.get(i));
                                    // An item that lacks one of the keys gets null here and leaves
                                    // that entry unchanged.
                                    if(item_value != null) {
                                        if (maxLongValues.get(i).length() < item_value.length()) {
                                            maxLongValues.set(i, item_value);
                                        }
                                    }
                                }
                            }
                        }
                        Log.e("hihiqoqo", keys.size() + "");
                        // The adapter gets the keys and longest values before any rows are added
                        // at the end.
                        adapter.setKeys(keys);
                        adapter.setMaxLongValues(maxLongValues);

                        // The header is built only when at least one key exists and both parallel
                        // lists have the same length.
                        if(keys.size() > 0 && maxLongValues.size() > 0 && maxLongValues.size() == keys.size()){
                            ArrayList<Integer> widths = new ArrayList<>();

                            for(int i=0; i<keys.size(); i++){
                                TextView textView = new TextView(getContext());
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Left margin is 5dp and right margin is 15dp, both converted to
                                // pixels.
                                params.setMargins(getDPSize(5), 0, getDPSize(15), 0);

                                textView.setLayoutParams(params);

                                // measure the column width using the longest value
                                try{
                                    String item_value = maxLongValues.get(i) != null ? maxLongValues.get(i) : "";
                                    // A literal backslash-n pair in the data becomes a real
                                    // newline before measuring; setMaxLines(1) below still limits
                                    // the display to one line.
                                    if(item_value.contains("\\n"))
                                        item_value = item_value.replace("\\n", "\n");

                                    textView.setTextColor(getContext().getResources().getColor(R.color.black));
                                    textView.setTextSize(15.0f);
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setText(item_value);
                                }catch (Exception e){
                                }

                                textView.setMaxLines(1);
                                textView.setEllipsize(TextUtils.TruncateAt.END);

                                // Passing 0 for both specs measures UNSPECIFIED, which gives the
                                // natural one-line width of the longest value.
                                textView.measure(0, 0);
                                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                                // Below 200dp the width is the measured width plus 15dp; otherwise
                                // it is 200dp. At density 2, a 300px measurement gives 330px and a
                                // 450px measurement gives 400px.
                                layoutParams.width = (textView.getMeasuredWidth() < getDPSize(200) ? textView.getMeasuredWidth() + getDPSize(15) : getDPSize(200));
                                // One width per key, in key order, passed to the adapter once the
                                // loop ends.
                                widths.add(layoutParams.width);
                                textView.setLayoutParams(layoutParams);

                                // the header itself shows the key
                                try{
                                    // The width is already fixed from the value, so the header
                                    // shows the key in a column as wide as that value, ellipsized
                                    // if the key is longer.
                                    String item_key = keys.get(i) != null ? keys.get(i) : "";
                                    if(item_key.contains("\\n"))
                                        item_key = item_key.replace("\\n", "\n");
                                    textView.setText(item_key);
                                }catch (Exception e){
                                }

                                itemQRUserHeaderLayout.addView(textView);
                            }

                            adapter.setTextViewWidths(widths);
                        }

                        // Rows are added even when no header was built.
                        adapter.addQRUserList(qrUserList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<QRUserInfo> call, Throwable t) {
                // A transport failure only closes the loading dialog and shows no message.
                callApi.dismissLoadingDialog();
            }
        });
        callApi.execute();
    }

    /**
     * Loads the per-day scan counts and keeps them for viewScanCountPerDay; nothing is displayed
     * here.
     */
    private void callCountPerDay(){
        final CallingApiREST<QRUserListCount> callApi = new CallingApiREST<QRUserListCount>(getContext());
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().getLeadCountPerDay(getToken(), "ko_kr"));
        callApi.setOnCallApiRestResultListener(new Callback<QRUserListCount>() {
            @Override
            public void onResponse(Call<QRUserListCount> call, Response<QRUserListCount> response) {
                callApi.dismissLoadingDialog();
                int resultCode = response.code();

                if(resultCode == 200){
                    try{
                        QRUserListCount items = response.body();
                        ArrayList<QRUserListCountItem> list = new ArrayList<>();
                        // Each date key becomes one item, in the map's keySet order; unboxing a
                        // null count throws, which is caught silently and leaves countList as it
                        // was.
                        for(String key : items.getCountList().keySet()){
                            int item = items.getCountList().get(key);
                            QRUserListCountItem countItem = new QRUserListCountItem();
                            countItem.setDate(key);
                            countItem.setCount(item);
                            list.add(countItem);
                        }
                        // Assigned only after the whole loop, so a half-built list is never
                        // exposed.
                        countList = list;
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void onFailure(Call<QRUserListCount> call, Throwable t) {
                callApi.dismissLoadingDialog();
            }
        });
        callApi.execute();
    }

    /**
     * Asks the server to send an email to the given address and reports the outcome in an alert.
     */
    private void callSendingEmailAPI(String email){
        final CallingApiREST<ResponseBody> callApi = new CallingApiREST<ResponseBody>(getContext());
        callApi.setCallAPI(CallingApiREST.getRestAPILogService().sendEmail(getToken(), "ko_kr", email));
        callApi.setOnCallApiRestResultListener(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callApi.dismissLoadingDialog();
                int resultCode = response.code();

                try{
                    // Any non-200 code shows the failure alert; a transport failure goes to
                    // onFailure and shows no alert.
                    if(resultCode == 200){
                        DialogAlert dialog = new DialogAlert(getContext());
                        dialog.setContents(getContext().getResources().getString(R.string.success_send_email));
                        dialog.setAlert(false);
                        dialog.show();
                    }else{
                        DialogAlert dialog = new DialogAlert(getContext());
                        dialog.setContents(getContext().getResources().getString(R.string.fail_send_email));
                        dialog.setAlert(true);
                        dialog.show();
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callApi.dismissLoadingDialog();
            }
        });
        callApi.execute();
    }

    /**
     * Read from the app's private preferences; when no token is stored an empty string is sent
     * as-is.
     */
    private String getToken(){
        SharedPreferences preferences = getContext().getSharedPreferences(getResources().getString(R.string.preference_name), Context.MODE_PRIVATE);
        return preferences.getString("token", "");
    }

    /**
     * Converts dp to pixels with rounding, e.g. 15dp at density 2.75 gives 41.25, rounded to 41.
     */
    private int getDPSize(int size){
        return Math.round(size * getResources().getDisplayMetrics().density);
    }

    /**
     * Hides the soft keyboard using the window token of the dialog's currently focused view.
     */
    private void hideKeyboard(Dialog dialog){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Shows the per-day dialog only once countList has loaded; before that the call does nothing.
     */
    public void viewScanCountPerDay(){
        try{
            if(countList != null){
                DialogCountPerDay dialogCountPerDay = new DialogCountPerDay(getContext());
                dialogCountPerDay.setCountList(countList);
                dialogCountPerDay.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
