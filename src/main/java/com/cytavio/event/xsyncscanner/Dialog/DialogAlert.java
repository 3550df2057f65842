/*
 * Shows a one-message dialog with an icon, a text and a single confirm button. Set the fields
 * through the setters before the dialog is first shown, because onCreate reads them once to build
 * the views. Tapping confirm notifies the optional listener and then dismisses, and the two
 * overrides at the end stop back-key and outside-touch cancelling.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;

/**
 * 메시지만 보여주는 대화상자
 */
public class DialogAlert extends Dialog {

    /**
     * Callback run when the confirm button is tapped, just before the dialog dismisses.
     */
    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    private boolean isAlert = false;    // alert 표시를 위한 검증 구분자
    private String contentsText;        // 컨텐츠용 문자열
    private String confirmText = "";    // 버튼용 문구

    private OnClickConfirmListener onClickConfirmListener;

    public DialogAlert(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_alert);

        ImageView alertCheckImgView = findViewById(R.id.alertCheckImgView);
        // true picks the alert icon, while false (the default) picks the check icon.
        if( isAlert ){
            alertCheckImgView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dialog_alert_icon));
        } else {
            alertCheckImgView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.dialog_check_icon));
        }

        TextView contentTextView = findViewById(R.id.alertContentsTxtView);
        contentTextView.setText(contentsText);

        TextView confirmView = findViewById(R.id.alertConfirmView);
        // An empty label keeps the button text defined in the layout.
        if(!"".equals(confirmText)) confirmView.setText(confirmText);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and dismiss runs either way.
                if(onClickConfirmListener != null) onClickConfirmListener.onClickConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // Whatever flag is passed, false is forwarded, so the back key never cancels and only the
        // confirm button closes the dialog.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Likewise forced to false, so touching outside the window does nothing.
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

    public void setOnClickConfirmListener(OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
