/*
 * Implements SpringView's BaseFooter by inflating custom_footer and updating its hint and progress
 * bar from the container's callbacks. onLimitDes switches the hint between the pull and release
 * texts, onStartAnim shows the spinner in place of the hint, and onFinishAnim restores the pull
 * hint and hides the spinner. The spinner's indeterminate drawable comes from the resource id
 * given to the constructor.
 */
package com.selsarix.tvpi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseFooter;
import com.selsarix.tvpilib.R;

/**
 * A pull footer (or header) of a SpringView: a hint that changes past the limit, and a spinner
 * with the given drawable while loading.
 */
public class CustomFooter extends BaseFooter {
    /**
     * Kept only to load the progress drawable in getView.
     */
    private final Context context;
    private final int progressDrawableRes;
    protected TextView footerTitle;
    protected ProgressBar footerProgressbar;

    public CustomFooter(Context context, int progressDrawableRes) {
        this.context = context;
        this.progressDrawableRes = progressDrawableRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.custom_footer, viewGroup, false);
        footerTitle = view.findViewById(R.id.custom_footer_title);
        footerProgressbar = view.findViewById(R.id.custom_footer_progressbar);
        // Resources.getDrawable with a null theme, so the drawable is loaded without theme
        // attributes.
        footerProgressbar.setIndeterminateDrawable(context.getResources().getDrawable(progressDrawableRes, null));
        return view;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // The boolean from SpringView chooses the release text when true and the pull text when
        // false.
        footerTitle.setText(upORdown ? R.string.custom_footer_release : R.string.custom_footer_pull);
    }

    @Override
    public void onStartAnim() {
        footerTitle.setVisibility(View.INVISIBLE);
        footerProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        // The text is reset because the last onLimitDes may have left the release hint showing.
        footerTitle.setText(R.string.custom_footer_pull);
        footerTitle.setVisibility(View.VISIBLE);
        footerProgressbar.setVisibility(View.INVISIBLE);
    }
}
