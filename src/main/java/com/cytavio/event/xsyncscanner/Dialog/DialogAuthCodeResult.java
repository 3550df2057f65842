/*
 * Shows the outcome of checking an entry code. 200 means success, 409 means already checked, and
 * any other value means an unregistered code, and each case gets its own text, colour, icon and
 * button background. It then looks up the code among the default Realm's CheckInListResult
 * records, and for 200 or 409 with a match it adds name, phone and email rows under the result.
 * Set the result code and the code before the first show, since onCreate reads them once.
 * Confirming calls the optional listener and dismisses, and cancel requests are forced to false.
 */
package com.cytavio.event.xsyncscanner.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.CheckInListResult;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogAuthCodeResult extends Dialog {

    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    /**
     * The default 0 falls into the unregistered branch.
     */
    private int authResultCode = 0;     // 200:성공 or 409:중복인증
    /**
     * Matched against the "code" field of CheckInListResult records.
     */
    private String code = "";           // 인증코드

    private OnClickConfirmListener onClickConfirmListener;

    public DialogAuthCodeResult(@NonNull Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels using the screen density, rounded to the nearest pixel. At density
     * 2.0, 15 dp gives 30 px, and at 1.5 it gives 22.5, which rounds to 23.
     */
    private int getDPSize(int dp){
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_auth_code_result);

        ImageView resultIcon = findViewById(R.id.authResultIconImgView);
        TextView resultTxtView = findViewById(R.id.authResultTxtView);
        TextView confirmView = findViewById(R.id.alertConfirmView);
        // Only the exact values 200 and 409 get their own texts, and every other value, including
        // the default 0, shows the unregistered message.
        if(authResultCode == 200){      // 지정된 row에 대해 인증 성공
            resultTxtView.setText(getContext().getResources().getString(R.string.auth_code_success));
            resultTxtView.setTextColor(getContext().getResources().getColor(R.color.blue));
            resultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_success));
            confirmView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_success_confirm));
        }
        else if(authResultCode == 409) {    // 중복인증
            resultTxtView.setText(getContext().getResources().getString(R.string.auth_code_duplicate));
            resultTxtView.setTextColor(getContext().getResources().getColor(R.color.cgRed));
            resultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_fail));
            confirmView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_fail_confirm));
        } else {                    // 미등록인증
            resultTxtView.setText(getContext().getResources().getString(R.string.auth_code_wrong));
            resultTxtView.setTextColor(getContext().getResources().getColor(R.color.cgRed));
            resultIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_fail));
            confirmView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.auth_result_fail_confirm));
        }

        LinearLayout layoutCodeInfo = findViewById(R.id.authInfoLayout);

        // Opens a Realm instance on the calling thread. It is closed below after the rows are
        // built, so item must not be used after realm.close().
        Realm realm = Realm.getDefaultInstance();
        // findFirst gives null when no record has this code, and then no info rows are added.
        CheckInListResult item  = realm.where(CheckInListResult.class).equalTo("code", code).findFirst();
        if(item != null){
            // Null fields become empty strings, so the contains and replace calls below never run
            // on null.
            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put("name", item.getName() != null ? item.getName() : "");
            resultMap.put("phone", item.getPhone() != null ? item.getPhone() : "");
            resultMap.put("email", item.getEmail() != null ? item.getEmail() : "");

            // This fixed list sets the row order (name, phone, email), and each key is also shown
            // as the row's label.
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add("name");
            resultList.add("phone");
            resultList.add("email");

            // A matching record with any other result code adds no rows.
            if(authResultCode == 200 || authResultCode == 409){     // 인증성공, 중복등록
                for (int i = 0; i < resultList.size(); i++) {
                    LinearLayout newRow = new LinearLayout(getContext());
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 15 dp bottom margin separates consecutive rows.
                    rowParams.setMargins(0, 0, 0, getDPSize(15));

                    newRow.setLayoutParams(rowParams);
                    newRow.setOrientation(LinearLayout.HORIZONTAL);
                    newRow.setGravity(Gravity.CENTER_VERTICAL);

                    TextView labelTxtView = new TextView(getContext());
                    // Width 0 with weights 1 and 2 gives the label one third of the row and the
                    // value two thirds.
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.weight = 1;
                    labelParams.setMargins(0, 0, getDPSize(10), 0);
                    labelTxtView.setLayoutParams(labelParams);
                    labelTxtView.setTextColor(getContext().getResources().getColor(R.color.black));
                    labelTxtView.setTextSize(14);
                    labelTxtView.setTypeface(labelTxtView.getTypeface(), Typeface.BOLD);
                    String resultKey = resultList.get(i);
                    // Turns the two-character sequence backslash-n into a real line break. The
                    // three fixed keys do not contain it, so the labels show unchanged.
                    if(resultKey.contains("\\n")) resultKey = resultKey.replace("\\n", "\n");
                    labelTxtView.setText(resultKey);
                    newRow.addView(labelTxtView);

                    TextView valueTxtView = new TextView(getContext());
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    valueParams.weight = 2;
                    valueTxtView.setLayoutParams(valueParams);
                    valueTxtView.setTextColor(getContext().getResources().getColor(R.color.black));
                    valueTxtView.setTextSize(14);
                    // Each value is held to one line rather than wrapped.
                    valueTxtView.setSingleLine(true);
                    String resultTxt = resultMap.get(resultList.get(i));
                    // Applies the same backslash-n conversion as the label. resultTxt is never
                    // null here because of the empty-string defaults above.
                    if(resultTxt.contains("\\n")) resultTxt = resultTxt.replace("\\n", "\n");
                    valueTxtView.setText(resultTxt);
                    newRow.addView(valueTxtView);

                    // Each finished row is appended to authInfoLayout in key order.
                    layoutCodeInfo.addView(newRow);
                }
            }
        }
        // Reached whether or not a record was found, so the instance opened above is always
        // closed.
        realm.close();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and dismiss runs regardless.
                if(onClickConfirmListener != null) onClickConfirmListener.onClickConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // The passed flag is ignored, so only the confirm button closes the dialog.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    public void setAuthResultCode(int authResultCode) {
        this.authResultCode = authResultCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
