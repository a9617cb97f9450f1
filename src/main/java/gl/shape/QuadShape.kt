package gl.shape

import com.otaliastudios.opengl.core.Egloo
import com.otaliastudios.opengl.extensions.floatBufferOf
import java.nio.FloatBuffer

abstract class QuadShape {

    // Each shape works on its own copy of the shared matrix
    val textureMatrix: FloatArray = Egloo.IDENTITY_MATRIX.clone()

    abstract val vertexCount: Int
    abstract val componentCount: Int
    abstract val vertices: FloatBuffer
    /**
     * Shared by every shape by default, so writing into it affects all shapes that do not override
     * it.
     */
    open val textureBuffer: FloatBuffer = TEXTURE_COORDS_BUFFER
    open val floatCount: Int = 8
    /**
     * Bytes for one vertex, e.g. two components times four bytes gives eight.
     */
    open val byteSize: Int
        get() = componentCount * BYTES_PER_FLOAT

    companion object {

        const val BYTES_PER_FLOAT = 4
        private val TEXTURE_COORDS_BUFFER: FloatBuffer = floatBufferOf(
                0.0f, 0.0f,     // bottom left
                1.0f, 0.0f,     // bottom right
                0.0f, 1.0f,     // top left
                1.0f, 1.0f      // top right
        )

        /**
         * Returns a buffer that holds texture coordinates, assuming math coordinates starting on the bottom left of the
         * texture. As usual, bottom left is (0, 0), top left is (0, 1), top right is (1, 1).
         */
        val defaultTextureBuffer: FloatBuffer
            get() = TEXTURE_COORDS_BUFFER
    }
}
