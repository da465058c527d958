/*
 * Sets up Hawk storage and Fresco at application start and keeps two static values shared by the
 * rest of the code: the application context and the last touch point. Both stay null until
 * onCreate runs or a setter is called. AppAccessors only forwards to the static methods, so both
 * paths read and write the same fields.
 */
package com.briteria.interviewer;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;

// 应用环境
public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(getApplicationContext()).build();

        Fresco.initialize(this);
        // The context is published only after Hawk and Fresco are initialised, so a non-null
        // getAppContext means both are set up.
        appContext = getApplicationContext();
    }

    public static final Context getAppContext() {
        return appContext;
    }

    public static final PointF getLastTouchPoint() {
        return lastTouchPoint;
    }

    public static final void setLastTouchPoint(PointF position) {
        lastTouchPoint = position;
    }

    private static Context appContext;
    private static PointF lastTouchPoint;

    public static final AppAccessors accessors = new AppAccessors();
    public static final class AppAccessors {
        private AppAccessors() {
        }

        public final PointF getLastTouchPoint() {
            return App.getLastTouchPoint();
        }

        public final Context getAppContext() {
            return App.getAppContext();
        }

        public final void setLastTouchPoint(PointF lastTouchPoint) {
            App.setLastTouchPoint(lastTouchPoint);
        }
    }
}
