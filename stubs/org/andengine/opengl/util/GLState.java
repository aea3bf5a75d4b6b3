// Stands in for AndEngine, which no registry serves here; nothing is rendered, so the GL state carries nothing.
package org.andengine.opengl.util;

public class GLState {
}
