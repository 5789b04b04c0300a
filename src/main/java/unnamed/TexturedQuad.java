/*
 * Builds direct, native-order buffers for a w-by-h quad centred on the origin, its six indices and
 * its texture coordinates. It also compiles a pass-through texture shader and caches the locations
 * of its attributes and uniforms. draw pushes the shared MatrixStack, rotates by yaw and pitch,
 * binds textureId on texture unit 0, draws two triangles and pops the stack. Both construction and
 * drawing make GLES20 calls, so they need a current GL context on the calling thread. Callers
 * assign textureId; finalize deletes the program and any positive texture.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
* A textured quad centered on the origin, drawn with its own shader program.
*/    
public final class TexturedQuad {

	public final ShortBuffer indexBuffer;
	public final int indexCount;
	public final FloatBuffer vertexBuffer;
	public final FloatBuffer texCoordBuffer; 
	
	/**
	 * 0 means no texture; finalize deletes only positive ids.
	 */
	public int textureId;

	/**
	* The compiled shader program used for drawing.
	*/
	public final int program;

	/**
	* Location of the aPosition vertex attribute in {@link #program}.
	*/
	public final int positionHandle;

	/**
	 * Each handle is -1 if the shader does not declare that name.
	 */
	public final int texCoordHandle;
	public final int mvpMatrixHandle;
	public final int samplerHandle;
	
	public TexturedQuad(float w, float h) {

		// Quad corners centered on the origin
		final float[] sqareCoords =
				{       
				-w/2, -h/2, 0,
				w/2, -h/2,0,
				-w/2, h/2, 0,
				w/2,  h/2, 0
		};      

		// Two counter-clockwise triangles, bottom-left, bottom-right, top-left and then
		// bottom-right, top-right, top-left, together cover the quad.
		final short[] drawOrder = {0, 1, 2, 1, 3, 2};

		// The index buffer
		final ByteBuffer ib = ByteBuffer.allocateDirect(drawOrder.length*2);
		// GL reads the raw bytes, so they must be in the platform's native order.
		ib.order(ByteOrder.nativeOrder());
		indexBuffer = ib.asShortBuffer();
		indexBuffer.put(drawOrder);
		((Buffer) indexBuffer).position(0);
		indexCount = drawOrder.length;

		// The vertex buffer
		final ByteBuffer vb = ByteBuffer.allocateDirect(sqareCoords.length*4);
		vb.order(ByteOrder.nativeOrder());
		vertexBuffer = vb.asFloatBuffer();
		vertexBuffer.put(sqareCoords);
		((Buffer) vertexBuffer).position(0);

		// The texture buffer
		final ByteBuffer tb = ByteBuffer.allocateDirect(32);
		tb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tb.asFloatBuffer();
		// The bottom corners get v = 1 and the top corners v = 0, so the first row of the image
		// lands at the top of the quad.
		final float[] texturePts =
			{ 0, 1, 1, 1, 0, 0, 1, 0 };
		texCoordBuffer.put(texturePts);
		((Buffer) texCoordBuffer).position(0);
	    
		// prepare shaders and OpenGL program
		final String vertexShader = 
				"uniform mat4 uMVPMatrix;\n"+
				"attribute vec3 aPosition;\n"+
				"attribute vec2 aTexCoord;\n"+
				"varying  vec2 vTextureCoord;\n"+
				"void main() {\n"+
				"gl_Position = uMVPMatrix * vec4(aPosition,1);\n"+
				"vTextureCoord = aTexCoord;\n"+
				"}\n";

		final String  fragmentShader =
				"precision mediump float;\n"+              	            	    
				"varying vec2 vTextureCoord;\n"+
				"uniform sampler2D sTexture;\n"+
				"void main() {\n"+
				"gl_FragColor = texture2D(sTexture, vTextureCoord);\n"+
				"}\n";  
		
		program = DeviceUtils.createProgram(vertexShader, fragmentShader);
		
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		samplerHandle = GLES20.glGetUniformLocation(program, "sTexture");

		// Ensure that OpenGL ES has correctly created the program object.
		if (program == 0) {
			android.util.Log.e("TexturedQuad", "Error loading shader programs...");
			throw null;
		}
	}

	public final void draw(float pitchAngle, float yawAngle) {
		MatrixStack.pushMatrix();
		Matrix.translateM(MatrixStack.modelMatrix, 0, 0.0f, 0.0f,0.0f);
		// Turns around Y by yaw minus 90 and then around X by negated pitch, e.g. yaw 90 and pitch
		// 0 leave the model unrotated.
		MatrixStack.rotate(yawAngle-90, 0, 1f, 0.0f);
		MatrixStack.rotate(-pitchAngle, 1.0f, 0.0f, 0.0f);
		
		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
		// Stride 12 is three 4-byte floats per vertex; the texture coordinates below use 8 bytes,
		// two floats each.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3*4, vertexBuffer);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2*4, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Points the sampler at unit 0, which is the unit activated just above.
		GLES20.glUniform1i(samplerHandle, 0); 

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		// Disabling the arrays stops later draws with other programs from reading these buffers.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);			
	
		// Restores the model matrix the caller had before draw.
		MatrixStack.popMatrix();
	} 
    
	@Override
	public final void finalize() throws Throwable
	{
		super.finalize();
		GLES20.glDeleteProgram(program); 
		if (textureId > 0) {
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
		}  
		// Zeroing the id keeps a later call from deleting the same texture again.
		textureId = 0;
	}      
    
}
