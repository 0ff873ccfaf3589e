/*
 * Implements SpringView's BaseHeader over the custom_header layout. onLimitDes switches the hint
 * between the pull and release texts as the drag crosses the limit, onStartAnim shows the spinner
 * in the hint's place, and onFinishAnim resets the pull hint and hides the spinner.
 */
package com.selsarix.tvpi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;
import com.selsarix.tvpilib.R;

/**
 * The pull-to-refresh header of a SpringView: a hint that changes past the limit, and a spinner
 * while refreshing.
 */
public class CustomHeader extends BaseHeader {
    private TextView headerTitle;
    private ProgressBar headerProgressbar;

    /**
     * The context is not used, because the views are created in getView.
     */
    public CustomHeader(Context context) {
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.custom_header, viewGroup, false);
        headerTitle = view.findViewById(R.id.custom_header_title);
        headerProgressbar = view.findViewById(R.id.custom_header_progressbar);
        return view;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        headerTitle.setText(upORdown ? R.string.custom_header_release : R.string.custom_header_pull);
    }

    @Override
    public void onStartAnim() {
        headerTitle.setVisibility(View.INVISIBLE);
        headerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        // The text is reset because the last onLimitDes may have left the release hint showing.
        headerTitle.setText(R.string.custom_header_pull);
        headerTitle.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the spinner's space reserved within the header.
        headerProgressbar.setVisibility(View.INVISIBLE);
    }
}
