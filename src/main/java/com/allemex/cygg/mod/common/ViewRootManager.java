/*
 * Keeps one dialog container for showing view delegates and forwards navigation and touch events
 * to it while it exists. It also runs a registered callback once when that dialog is dismissed.
 */
package com.allemex.cygg.mod.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.allemex.cygg.struct.callback.SimpleCallback;

/**
 * 管理dialogView的方法
 */

public class ViewRootManager {
    private ViewContainer mDialogView;
    private SimpleCallback dismissCallback;

    public ViewRootManager(Context context) {
        createContainer(context);
    }

    public void createContainer(Context context) {
        // Does nothing while a container is held, so repeated calls keep the current dialog and
        // its listener.
        if (mDialogView == null) {
            mDialogView = new ViewContainer(context);
            mDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ViewRootManager.this.onDismiss();
                }
            });
        }
    }

    public void show(BaseViewDelegate viewDelegate) {
        mDialogView.addView(viewDelegate);
        mDialogView.show();
    }

    private void onDismiss() {
        if (dismissCallback != null) {
            dismissCallback.call();
            // Cleared after the call so the callback fires at most once; a later dismissal needs a
            // fresh setDismissCallback.
            dismissCallback = null;
        }
    }

    public void setDismissCallback(SimpleCallback callback) {
        dismissCallback = callback;
    }

    public void dismiss() {
        if (mDialogView == null) {
            return;
        }
        mDialogView.dismiss();
        // After dismiss the container is dropped; show() would then throw until createContainer()
        // builds a new one.
        close();
    }

    public boolean isShowing() {
        if (mDialogView == null) {
            return false;
        } else {
            return mDialogView.isShowing();
        }
    }

    public void close() {
        // Drops the reference without dismissing the dialog; afterwards isShowing returns false,
        // and jumpToView and onTouch do nothing.
        mDialogView = null;
    }

    public void jumpToView(BaseViewDelegate viewDelegate) {

        if (mDialogView == null) {
            return;
        }
        mDialogView.jumpToView(viewDelegate);
    }


    public boolean onTouch(View view, MotionEvent event) {
        if (mDialogView == null) {
            // With no container, the touch event is reported as not handled.
            return false;
        }
        return mDialogView.onTouch(view, event);
    }

}
