// Stands in for AndEngine, which no registry serves here; nothing is rendered, so there are no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
