// Stand-in for the Pangle ad SDK's dislike feature: the callback for the SDK-styled dislike
// dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
