/*
 * A progress dialog that swaps the platform look for a custom layout on a transparent window and
 * can show a caller-supplied message. It turns down every request to become cancelable, so it
 * stays up until code dismisses it.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;

public class LoadingProgressDialog extends ProgressDialog {

    /**
     * The message from setLoadingText is read only once, when onCreate builds the view.
     */
    private String content;

    private TextView loadingTxtView;

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        // Clearing the window background means only the layout's own drawing shows, without the
        // platform dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The content view must be set first, or this lookup finds nothing.
        loadingTxtView = findViewById(R.id.loadingTxtView);

        // A null or empty message leaves the text view at whatever visibility and text the layout
        // declares.
        if(this.content != null && !"".equals(this.content)) {
            loadingTxtView.setVisibility(View.VISIBLE);
            loadingTxtView.setText(this.content);
        }

    }

    /**
     * Call this before the dialog is first shown: text set after onCreate has run is stored but
     * never displayed.
     */
    public void setLoadingText(String content) {
        this.content = content;
    }

    // The dialog can never be cancelled, whatever the caller asks for.
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Touches outside the window never dismiss it either, whatever argument is passed.
        super.setCanceledOnTouchOutside(false);
    }

}
