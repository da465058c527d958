/*
 * Immutable carrier for one View, passed as an event. The view is stored unchecked.
 */
package com.briteria.interviewer.events;

import android.view.View;

// 视图容器
public final class FocusEvent {
    private final View view;

    public FocusEvent(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
