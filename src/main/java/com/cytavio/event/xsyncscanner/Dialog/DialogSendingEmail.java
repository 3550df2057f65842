/*
 * Asks for an email address in an EditText. When confirm is tapped, it hands the typed text to the
 * listener and dismisses. The text is passed exactly as typed, with no format check, and may be
 * empty. Cancelling by back key or outside touch is disabled.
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
import android.widget.EditText;

import com.cytavio.event.xsyncscanner.R;

/**
 * 이메일 전송 대화상자
 */
public class DialogSendingEmail extends Dialog {

    public interface OnClickConfirmListener {
        /**
         * Receives the raw text from the email field.
         */
        void onClickConfirm(String email);
    }

    private OnClickConfirmListener onClickConfirmListener;

    public DialogSendingEmail(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_sending_email);

        // Declared final so the click listener can read it.
        final EditText emailEditView = findViewById(R.id.dialogEmailEditView);
        View confirmView = findViewById(R.id.alertConfirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it holds whatever was typed last.
                String email = emailEditView.getText().toString();
                if(onClickConfirmListener != null && email != null) onClickConfirmListener.onClickConfirm(email);
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // The flag is ignored, so the confirm button is the only close path in this class.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
