/*
 * Base for one SDK screen. A subclass names its layout and wires its views, and show inflates that
 * layout, lets the subclass set it up, then hands it to the delegate's own manager to display;
 * dismiss goes through the same manager.
 */
package com.allemex.cygg.mod.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen of the SDK: the layout named by layoutIdentifier, shown in its manager's dialog.
 */
public abstract class BaseViewDelegate {

    private final Context mContext;
    private final ViewRootManager mManager;
    private View mView;

    public BaseViewDelegate(Context context) {
        mContext = context;
        mManager = new ViewRootManager(context);
    }

    protected abstract void initView();

    protected abstract String layoutIdentifier();

    public View getView() {
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    public <T extends View> T findViewById(int id) {
        // Works only after show, because mView stays null until the layout has been inflated.
        return mView.findViewById(id);
    }

    public void show() {
        // Inflating against a throwaway FrameLayout with attach false gives the root view the
        // layout params from its XML without adding it to any parent.
        mView = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getIdentifier(mContext, layoutIdentifier(), "layout"), new FrameLayout(mContext), false);
        // initView runs before the manager shows the view, so subclasses can find and set up their
        // children first.
        initView();
        mManager.createContainer(mContext);
        mManager.show(this);
    }

    public void dismiss() {
        mManager.dismiss();
    }

    public ViewRootManager getManager() {
        return mManager;
    }
}
