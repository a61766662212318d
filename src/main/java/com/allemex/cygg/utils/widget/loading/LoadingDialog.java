/*
 * A titleless dialog built from the gcc_loading_dialog_view layout, whose text size can be
 * changed; close simply dismisses it.
 */
package com.allemex.cygg.utils.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.allemex.cygg.mod.common.ResourceUtil;

/**
 * A modal wait indicator with a line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not dismiss it, so it stays until close or dismiss
        // is called.
        setCancelable(false);
        setContentView(ResourceUtil.getIdentifier(context, "gcc_loading_dialog_view", "layout"));
        // The lookup works only because setContentView above has already inflated the layout.
        loadingText = findViewById(ResourceUtil.getId(context, "loading_text"));
    }

    public void setTextSize(float size) {
        loadingText.setTextSize(size);
    }

    public void close() {
        dismiss();
    }
}
