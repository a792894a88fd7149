/*
 * Shows an ad's dislike choices in a plain list dialog: the DislikeInfo's filter words by name,
 * followed by one fixed extra row. Tapping any row dismisses the dialog first. It then reports
 * either the chosen FilterWord or the info's PersonalizationPrompt through whichever listener was
 * set with the two setters. If the matching listener is unset, the tap only closes the dialog.
 */
package com.zalvaren.csjcc_x.sdkSupport;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom dislike dialog: the ad's filter words, then "why this ad". A choice closes it.
 */
public class DislikeDialog extends Dialog {
    private final DislikeInfo mDislikeInfo;
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mDislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // words is kept final so the click listener can map a row position back to its FilterWord;
        // rows 0 to size-1 match it index for index.
        final List<FilterWord> words = mDislikeInfo.getFilterWords();
        List<String> items = new ArrayList<>();
        for (FilterWord word : words) items.add(word.getName());
        items.add("为什么看到此广告");

        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // With 3 filter words, positions 0-2 are words and position 3 is the appended prompt
            // row, the only position that fails this test.
            if (position < words.size()) {
                if (mOnDislikeItemClick != null) mOnDislikeItemClick.onItemClick(words.get(position));
            } else if (mOnPersonalizationPromptClick != null) {
                mOnPersonalizationPromptClick.onClick(mDislikeInfo.getPersonalizationPrompt());
            }
        });
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
