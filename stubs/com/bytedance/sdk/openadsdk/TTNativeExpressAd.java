// Stand-in for the Pangle ad SDK's express (template) ad: render() builds a plain "AD" view of the
// accepted express size and posts render success and show on the main looper. Dislike callback,
// dislike dialog and slide interval are kept as given.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

public class TTNativeExpressAd {
    static final int INTERACTION_TYPE_BROWSER = 2;
    static final int ERROR_NO_CONTEXT = 40002;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;
    private int slideIntervalTime;
    private View expressView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.widthDp = adSlot.getExpressViewAcceptedWidth();
        this.heightDp = adSlot.getExpressViewAcceptedHeight();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setSlideIntervalTime(int intervalTime) {
        this.slideIntervalTime = intervalTime;
    }

    public int getSlideIntervalTime() {
        return slideIntervalTime;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return dislikeCallback;
    }

    public void setDislikeDialog(Dialog dialog) {
        this.dislikeDialog = dialog;
    }

    public Dialog getDislikeDialog() {
        return dislikeDialog;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("Not interested"), new FilterWord("Seen too often")));
    }

    public void render() {
        ExpressAdInteractionListener l = interactionListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                if (l != null) {
                    l.onRenderFail(null, "no context to render in", ERROR_NO_CONTEXT);
                }
                return;
            }
            if (expressView == null) {
                expressView = makeView();
            }
            if (l != null) {
                l.onRenderSuccess(expressView, widthDp, heightDp);
                l.onAdShow(expressView, getInteractionType());
            }
        });
    }

    private View makeView() {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                (int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
        return view;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
