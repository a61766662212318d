/*
 * Declares one callback that receives a View when dispatching.
 */
package com.allemex.cygg.utils.widget.loading;

import android.view.View;

public interface FinishDrawListener {
    void dispatchFinishEvent(View view);
}
