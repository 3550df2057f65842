/*
 * Lists per-date scan counts in a ListView; each row shows a 1-based number, the date, and the
 * count followed by the localized amount label.
 */
package com.cytavio.event.xsyncscanner.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.QRUserListCountItem;

import java.util.ArrayList;

public class ScanCountListAdapter extends ArrayAdapter<QRUserListCountItem> {

    private LayoutInflater mInflater;
    private Context mContext;


    public ScanCountListAdapter(Context context, ArrayList<QRUserListCountItem> users) {
        super(context, 0, users);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = this.mInflater.inflate(R.layout.item_scan_count, parent, false);

        QRUserListCountItem item = getItem(position);
        // A null item returns the inflated row with its layout's default texts.
        if(item != null) {
            TextView textViewNum = view.findViewById(R.id.itemCountNumTxtView);
            TextView textViewDate = view.findViewById(R.id.itemCountDateTxtView);
            TextView textViewAmount = view.findViewById(R.id.itemCountAmountTxtView);

            textViewNum.setText(String.valueOf(position + 1));
            textViewDate.setText(item.getDate());
            // Joins the count and label with a space, so a count of 12 shows as 12 followed by the
            // amount string.
            textViewAmount.setText(String.valueOf(item.getCount()) + " " + this.getContext().getResources().getString(R.string.amount));
        }

        return view;
    }
}
