package com.briteria.interviewer.events;

import android.view.View;

// 视图容器
public final class ViewHolder {
    private final View view;

    public ViewHolder(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
