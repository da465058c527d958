/*
 * Caches a repeating bitmap shader for one drawable resource, decoding again only when the context
 * or resource id changes; load returns this so calls can chain.
 */
package com.briteria.interviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.RectF;
import android.graphics.Shader;

import java.lang.ref.WeakReference;

public final class ShaderLoader {

    /**
     * Held weakly so the cache does not keep a context alive; a collected context reads as null,
     * which never matches the caller's context and forces a reload.
     */
    private WeakReference<Context> contextRef;
    private int resId;
    private Bitmap bitmap;
    private RectF bounds;
    private BitmapShader shader;

    public final ShaderLoader load(Context context, int resId) {
        if (contextRef == null || contextRef.get() != context || this.resId != resId) {
            contextRef = new WeakReference<Context>(context);
            this.resId = resId;
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.bitmap = bitmap;
        }
        return this;
    }

    public final int getHeight() {
        // Bitmap height in pixels, or 0 before the first load.
        return bounds == null ? 0 : (int) bounds.bottom;
    }

    public final BitmapShader getShader() {
        return this.shader;
    }
}
