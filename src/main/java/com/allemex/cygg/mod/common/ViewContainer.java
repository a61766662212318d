/*
 * A titleless Dialog that shows one SDK screen at a time by making that screen's view its whole
 * content.
 */
package com.allemex.cygg.mod.common;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

/**
 * The dialog that holds the SDK's screens.
 */
public class ViewContainer extends Dialog {

    public ViewContainer(Context context) {
        super(context);
        // The title feature has to be requested before any content is set, which is why this
        // happens in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void addView(BaseViewDelegate viewDelegate) {
        // Replaces any earlier screen rather than stacking on it, so jumpToView simply switches
        // the content.
        setContentView(viewDelegate.getView(), viewDelegate.getView().getLayoutParams());
    }

    public void jumpToView(BaseViewDelegate viewDelegate) {
        addView(viewDelegate);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(event);
    }
}
