// Stand-in for the GPU under Robolectric: answers android.opengl.GLES20 as a working driver would
// (shaders compile, programs link, frame buffers are complete, generated names are distinct) and
// draws nothing. All other GLES20 calls stay Robolectric's no-ops.
package com.jalbeza.app.talking_baby2.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20 {
	/**
	 * One counter numbers every kind of object, so a texture and a buffer never get the same name,
	 * while a driver numbers each kind on its own.
	 */
	private static int names;

	private static void generate(int n, IntBuffer buffer) {
		for (int i = 0; i < n; i++)
			buffer.put(buffer.position() + i, ++names);
	}

	private static void generate(int n, int[] array, int offset) {
		for (int i = 0; i < n; i++)
			array[offset + i] = ++names;
	}

	private static int status(int pname) {
		return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0;
	}

	@Implementation
	protected static void glGenTextures(int n, IntBuffer textures) {
		generate(n, textures);
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		generate(n, textures, offset);
	}

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer buffers) {
		generate(n, buffers);
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		generate(n, buffers, offset);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
		generate(n, framebuffers);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
		generate(n, framebuffers, offset);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
		generate(n, renderbuffers);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
		generate(n, renderbuffers, offset);
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return ++names;
	}

	@Implementation
	protected static int glCreateProgram() {
		return ++names;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), status(pname));
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = status(pname);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), status(pname));
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = status(pname);
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	@Implementation
	protected static String glGetString(int name) {
		// Every other string, the extension list included, is empty, where a driver names its
		// vendor, renderer and extensions.
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
	}
}
