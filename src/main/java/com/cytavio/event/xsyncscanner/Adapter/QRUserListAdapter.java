/*
 * Lays out a table of scanned leads in a RecyclerView, building each row's cells as TextViews at
 * bind time. Column order comes from keys. Column widths are measured from maxLongValues when a
 * header holder binds, then stored and reused by every data row, so widths must exist (from a
 * header bind or setTextViewWidths) before rows bind. Each data row shows a 1-based number, then
 * one cell per key taken from the lead's profiles, or a waiting message with the lead's code when
 * it has no profiles.
 */
package com.cytavio.event.xsyncscanner.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.R;
import com.cytavio.event.xsyncscanner.RestAPI.Model.LeadRetrievalList;

import java.util.ArrayList;

public class QRUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private ArrayList<LeadRetrievalList> mList;
    /**
     * Column keys in display order; also used to look up each cell's value in a lead's profiles.
     */
    private ArrayList<String> keys;
    /**
     * Longest text per column, index-aligned with keys; used only to measure column widths.
     */
    private ArrayList<String> maxLongValues;
    /**
     * Pixel width per column, index-aligned with keys; rows index into it, so it needs at least
     * keys.size() entries.
     */
    private ArrayList<Integer> textViewWidths;

    public QRUserListAdapter(Context context, ArrayList<LeadRetrievalList> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Converts dp to pixels with the screen density and rounds: 15 dp at density 2.625 gives
     * 39.375, which becomes 39 px.
     */
    private int getDPSize(int dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the contents of the held list in place, then redraws every row. Passing the held
     * list itself would empty it, since clear() runs first.
     */
    public void addQRUserList(ArrayList<LeadRetrievalList> list) {
        mList.clear();
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QRUserViewHeaderHolder) {
            QRUserViewHeaderHolder headerHolder = (QRUserViewHeaderHolder) holder;
            LinearLayout layoutHeader = headerHolder.itemQRUserHeaderLayout;
            // Builds header cells only when keys and maxLongValues are non-empty and the same
            // length, so widths line up with columns; otherwise no widths are recomputed.
            if (this.keys != null && this.keys.size() > 0 && this.maxLongValues.size() > 0 && this.maxLongValues.size() == this.keys.size()) {
                this.textViewWidths = new ArrayList<>();
                for (int i = 0; i < this.keys.size(); i++) {
                    TextView textViewKey = new TextView(this.mContext);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getDPSize(5), 0, getDPSize(15), 0);
                    textViewKey.setLayoutParams(params);
                    textViewKey.setTextColor(this.mContext.getResources().getColor(R.color.black));
                    textViewKey.setTextSize(15);
                    textViewKey.setGravity(Gravity.CENTER_VERTICAL);
                    // measure with the longest value to size the column, capped at 200dp
                    textViewKey.setText(this.maxLongValues.get(i));
                    textViewKey.setMaxLines(1);
                    textViewKey.setEllipsize(TextUtils.TruncateAt.END);
                    // measure(0, 0) measures with unspecified constraints, giving the natural
                    // width of the longest value.
                    textViewKey.measure(0, 0);
                    ViewGroup.LayoutParams layoutParams = textViewKey.getLayoutParams();
                    // Adds 5 dp of slack below the cap and otherwise clamps to 200 dp: at density
                    // 2, a 300 px measure becomes 310 px, while 500 px becomes 400 px.
                    layoutParams.width = (textViewKey.getMeasuredWidth() < getDPSize(200)) ? (textViewKey.getMeasuredWidth() + getDPSize(5)) : getDPSize(200);
                    this.textViewWidths.add(layoutParams.width);
                    textViewKey.setLayoutParams(layoutParams);

                    String showText = (this.keys.get(i) != null) ? this.keys.get(i) : "";
                    // Turns the two-character sequence backslash-n in the data into a real line
                    // break.
                    if (showText.contains("\\n")) {
                        showText = showText.replace("\\n", "\n");
                    }
                    // The text is switched to the key label only after measuring, so the column
                    // fits its longest value rather than the label.
                    textViewKey.setText(showText);
                    layoutHeader.addView(textViewKey);
                }
            }

        } else if (holder instanceof QRUserViewHolder) {
            if (this.mList != null && this.mList.size() > position) {
                LeadRetrievalList item = this.mList.get(position);
                QRUserViewHolder qrUserViewHolder = (QRUserViewHolder) holder;
                LinearLayout layoutItem = qrUserViewHolder.itemQRUserLayout;
                // Recycled holders still carry the cells added by an earlier bind, so they are
                // cleared before new ones are added.
                layoutItem.removeAllViews();

                TextView textViewNum = new TextView(this.mContext);
                textViewNum.setLayoutParams(new LinearLayout.LayoutParams(getDPSize(30), LinearLayout.LayoutParams.WRAP_CONTENT));
                textViewNum.setTextColor(this.mContext.getResources().getColor(R.color.black));
                textViewNum.setTextSize(15);
                textViewNum.setGravity(Gravity.CENTER);
                textViewNum.setText(String.valueOf(position + 1));

                layoutItem.addView(textViewNum);

                if (item.getProfiles() != null && !"".equals(item.getProfiles())) {
                    // Cells follow the order of keys, each sized from textViewWidths at the same
                    // index; a key missing from the profiles shows as an empty cell.
                    for (int i = 0; i < this.keys.size(); i++) {
                        TextView textViewValue = new TextView(this.mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.textViewWidths.get(i), LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(getDPSize(5), 0, getDPSize(15), 0);
                        textViewValue.setLayoutParams(params);
                        textViewValue.setTextColor(this.mContext.getResources().getColor(R.color.black));
                        textViewValue.setTextSize(15);
                        textViewValue.setGravity(Gravity.CENTER_VERTICAL);
                        String showText = item.getProfiles().get(this.keys.get(i));
                        if (showText != null && showText.contains("\\n")) {
                            showText = showText.replace("\\n", "\n");
                        }
                        textViewValue.setText((showText != null) ? showText : "");
                        textViewValue.setMaxLines(1);
                        textViewValue.setEllipsize(TextUtils.TruncateAt.END);

                        layoutItem.addView(textViewValue);
                    }
                } else {
                    // A lead without profiles gets one full-width cell: the waiting text, two
                    // spaces, then "(Code : " with the lead's code.
                    String showText = this.mContext.getResources().getString(R.string.qr_user_waiting) + "  " + "(Code : " + item.getCode() + ")";
                    TextView textView = new TextView(this.mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getDPSize(5), 0, 0, 0);
                    textView.setLayoutParams(params);
                    textView.setTextColor(this.mContext.getResources().getColor(R.color.black));
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(showText);
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    layoutItem.addView(textView);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout for every view type and always returns a data-row holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qr_user, parent, false);
        return new QRUserViewHolder(view);
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public void setMaxLongValues(ArrayList<String> maxLongValues) {
        this.maxLongValues = maxLongValues;
    }

    public void setTextViewWidths(ArrayList<Integer> textViewWidths) {
        this.textViewWidths = textViewWidths;
    }

    public static class QRUserViewHeaderHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemQRUserHeaderLayout;

        public QRUserViewHeaderHolder(View convertView) {
            super(convertView);
            itemQRUserHeaderLayout = convertView.findViewById(R.id.itemQRUserHeaderLayout);
        }
    }

    public static class QRUserViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemQRUserLayout;
        private TextView itemQRUserNumTxtView;

        public QRUserViewHolder(View convertView) {
            super(convertView);
            itemQRUserLayout = convertView.findViewById(R.id.itemQRUserLayout);
            itemQRUserNumTxtView = convertView.findViewById(R.id.itemQRUserNumTxtView);
        }

    }
}
