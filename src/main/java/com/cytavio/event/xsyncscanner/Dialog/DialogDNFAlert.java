/*
 * Shows the fixed dialog_alert_df layout and closes itself 1.5 seconds after onCreate runs, or
 * earlier when its icon is tapped. The back key and outside touches cannot close it, so the timer
 * and the icon are its only close paths.
 */
package com.cytavio.event.xsyncscanner.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.cytavio.event.xsyncscanner.R;

/**
 * 1.5초 후 자동으로 닫히는 알림 대화상자. 아이콘을 눌러도 닫힘.
 */
public class DialogDNFAlert extends Dialog {

    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    private boolean isAlert = false;
    private String contentsText;
    private String confirmText = "";

    private OnClickConfirmListener onClickConfirmListener;

    public DialogDNFAlert(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_alert_df);

        // Handler() binds to the looper of the thread running onCreate, so the delayed dismiss
        // runs on that same thread.
        Handler mHandler = new Handler();
        // The 1500 ms countdown starts at first show. The posted runnable is never removed, so
        // dismiss is still called at 1.5 s even after an earlier icon tap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);

        // Looked up as a plain View, since only its click is needed.
        View alertCheckImgView = findViewById(R.id.alertCheckImgView);
        alertCheckImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void setCancelable(boolean flag) {
        // The flag is ignored, and false is always forwarded.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Forced to false, so outside touches never close it early.
        super.setCanceledOnTouchOutside(false);
    }

    public void setAlert( boolean alert){
        this.isAlert = alert;
    }

    public void setContents( String contents ){
        this.contentsText = contents;
    }

    public void setConfirmText(String confirmText){
        this.confirmText = confirmText;
    }

    public void setOnClickConfirmListener(DialogDNFAlert.OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
