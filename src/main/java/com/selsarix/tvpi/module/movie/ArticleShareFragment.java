/*
 * A platform dialog fragment that offers to share an article to WeChat or QQ, or to cancel. Each
 * share button builds the share content from the fragment's arguments at tap time, passes it to
 * ShareUtil with the host activity, and closes the dialog.
 */
package com.selsarix.tvpi.module.movie;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.publib.data.kuyingping.ArticleDetailData;
import com.selsarix.tvpilib.R;
import com.share.ShareUtil;

import java.util.HashMap;

/**
 * Shares the article (argument "ArticleData") to WeChat or QQ.
 */
public class ArticleShareFragment extends DialogFragment {
    /**
     * Tag under which the dialog is shown and found.
     */
    public static final String DIALOG_FRAGMENT_TAG = ArticleShareFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.article_share_layout, container, false);
        layout.findViewById(R.id.share_weixin).setOnClickListener(v -> {
            ShareUtil.getInstance().sendWebContentToWeixin(shareContent(), getActivity());
            dismiss();
        });
        layout.findViewById(R.id.share_qq).setOnClickListener(v -> {
            ShareUtil.getInstance().sendWebContentToQQ(shareContent(), getActivity());
            dismiss();
        });
        layout.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        return layout;
    }

    private HashMap<String, String> shareContent() {
        // Read on every tap; a missing argument gives an empty map rather than an error.
        ArticleDetailData data = (ArticleDetailData) getArguments().getSerializable("ArticleData");
        HashMap<String, String> map = new HashMap<>();
        if (data != null) {
            map.put("title", data.articleTitle);
            // The description field carries the article's author.
            map.put("description", data.author);
        }
        return map;
    }
}
