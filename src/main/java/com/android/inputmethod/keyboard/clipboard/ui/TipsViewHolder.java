/*
 * Holds the tip text and title views of one tips row. They are looked up once in the constructor
 * so binding code can set text without searching the view tree again. The setters only replace the
 * stored references.
 */
package com.android.inputmethod.keyboard.clipboard.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

public final class TipsViewHolder extends RecyclerView.ViewHolder {
    private TextView tipTextView;
    private TextView tvTitle;

    public final TextView getTipTextView() {
        return tipTextView;
    }

    public final void setTipTextView(TextView textView) {
        tipTextView = textView;
    }

    public final TextView getTvTitle() {
        return tvTitle;
    }

    public final void setTvTitle(TextView textView) {
        tvTitle = textView;
    }

    public TipsViewHolder(View itemView) {
        super(itemView);

        // Either field is null if the inflated layout lacks that id.
        tipTextView = (TextView) itemView.findViewById(R.id.tips_textview);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
