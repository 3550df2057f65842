/*
 * Confirms a login by showing an event name and a user name in the dialog_login_success layout.
 * Both names are read once in onCreate, so set them before the first show. A null name leaves the
 * layout's own text in place. Confirm notifies the optional listener and dismisses, and cancelling
 * is disabled.
 */
package com.cytavio.event.xsyncscanner.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;

/**
 * 로그인 성공 확인용 대화상자
 */
public class DialogLoginSuccess extends Dialog {

    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    private String eventName;
    private String userName;

    private OnClickConfirmListener onClickConfirmListener;

    public DialogLoginSuccess(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_login_success);

        TextView successEventTxtView = findViewById(R.id.loginSucsEventTxtView);
        if(eventName != null) successEventTxtView.setText(eventName);

        TextView successCompanyTxtView = findViewById(R.id.loginSucsCompanyTxtView);
        // The user name is written into the view whose id is loginSucsCompanyTxtView.
        if(userName != null) successCompanyTxtView.setText(userName);

        // Held as a plain View, since only its click matters.
        View confirmView = findViewById(R.id.alertConfirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then dismiss.
                if(onClickConfirmListener != null) onClickConfirmListener.onClickConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // false is forwarded whatever the flag, so the back key cannot close it.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Forced to false, so outside touches are ignored.
        super.setCanceledOnTouchOutside(false);
    }

    public void setEventName( String name ){
        this.eventName = name;
    }

    /**
     * Must be set before the first show to appear.
     */
    public void setUserName( String name ){
        this.userName = name;
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
