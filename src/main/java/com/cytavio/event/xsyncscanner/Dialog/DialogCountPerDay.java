/*
 * Shows a list of QRUserListCountItem entries through ScanCountListAdapter, with one confirm
 * button. Set the list before the first show, since onCreate builds the adapter from it once. A
 * null list leaves the ListView without an adapter, so nothing is listed. Confirm calls the
 * optional listener and dismisses, and both cancel overrides always pass false.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Adapter.ScanCountListAdapter;
import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserListCountItem;

import java.util.ArrayList;

/**
 * 날짜별 등록현황 대화상자
 */
public class DialogCountPerDay extends Dialog {

    public interface OnClickConfirmListener {
        void onClickConfirm();
    }

    /**
     * Stays null until setCountList is called, and is read only in onCreate.
     */
    private ArrayList<QRUserListCountItem> countList;

    private OnClickConfirmListener onClickConfirmListener;

    public DialogCountPerDay(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(R.layout.dialog_count_per_day);

        ListView countListView = findViewById(R.id.countListView);
        if(countList != null){
            ScanCountListAdapter adapter = new ScanCountListAdapter(getContext(), countList);
            countListView.setAdapter(adapter);
        }

        TextView confirmView = findViewById(R.id.alertConfirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the dialog dismisses.
                if(onClickConfirmListener != null) onClickConfirmListener.onClickConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void setCancelable(boolean flag) {
        // Whatever flag is passed, the back key cannot close this dialog.
        super.setCancelable(false);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Touches outside the window are ignored for the same reason.
        super.setCanceledOnTouchOutside(false);
    }

    /**
     * Takes effect only if called before the dialog is first shown.
     */
    public void setCountList( ArrayList<QRUserListCountItem> list){
        this.countList = list;
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener){
        this.onClickConfirmListener = listener;
    }
}
