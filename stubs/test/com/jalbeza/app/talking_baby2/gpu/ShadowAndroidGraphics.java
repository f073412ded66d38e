// Stand-in for the GPU under Robolectric: libGDX's AndroidGraphics without EGL. GL 2.0 counts as
// present, and a created surface only sets up the GL wrappers and the screen density.
package com.jalbeza.app.talking_baby2.gpu;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@RealObject
	private AndroidGraphics graphics;

	@Implementation
	protected boolean checkGL20() {
		// Always true here, while libGDX asks EGL for an ES 2.0 config.
		return true;
	}

	@Implementation
	public void onSurfaceCreated(GL10 gl, EGLConfig config) throws Exception {
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		Method updatePpi = AndroidGraphics.class.getDeclaredMethod("updatePpi");
		updatePpi.setAccessible(true);
		updatePpi.invoke(graphics);
	}
}
