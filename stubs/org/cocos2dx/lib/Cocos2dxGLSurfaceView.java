/*
 * Stand-in for the cocos2d-x engine's GL view (no GL renders here): it sets no renderer, and runs the events
 * queued on it one by one on a thread of its own, as the engine's GL thread runs them.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable event) {
		glThread.execute(event);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
