/*
 * Stand-in for the game engine's GL surface view (Cocos2d-x is not rebuilt here). There is no
 * renderer and no GL thread: queued events run on the main looper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mGLSurfaceView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mGLSurfaceView;
    }

    /**
     * Unlike GLSurfaceView, which runs queued events on its render thread, this runs them on the
     * UI thread.
     */
    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }
}
