package gl.shape

import android.os.Build
import androidx.annotation.RequiresApi
import com.otaliastudios.opengl.extensions.floatBufferOf
import com.otaliastudios.opengl.extensions.toBuffer
import java.nio.FloatBuffer

/**
 * A shape that represents a mesh that covers the entire screen, as a two-triangle quad.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
open class FullScreenQuad : QuadShape() {

    /**
     * Gets the vertex information.
     */
    final override var vertices: FloatBuffer = FULL_SCREEN_VERTICES_BUFFER
        /**
         * Only setVertices replaces the buffer, so the shared default buffer is never exposed for
         * reassignment.
         */
        private set
    // Eight floats in the quad, divided by the coordinates per vertex
    override val vertexCount: Int
        get() = 8 / componentCount
    override val componentCount: Int = DEFAULT_COMPONENT_COUNT

    /**
     * Sets the vertex information.
     *
     * @param vertices array of (x,y) coordinates, turned into a new buffer.
     */
    fun setVertices(vertices: FloatArray) {
        this.vertices = vertices.toBuffer()
    }

    companion object {

        private const val DEFAULT_COMPONENT_COUNT = 2
        private val FULL_SCREEN_VERTICES_BUFFER: FloatBuffer = floatBufferOf(
                -1.0f, -1.0f,   // bottom left
                1.0f, -1.0f,   // bottom right
                -1.0f, 1.0f,   // top left
                1.0f, 1.0f    // top right
        )
    }
}
