/*
 * Builds latitude/longitude sphere meshes on the CPU and draws the 360-degree one with OpenGL ES
 * 2.0, sampling and blending two 2D textures. A static block builds the shared meshes when the
 * class loads. Instances made through the public constructor carry only a handle and a mode, and
 * borrow the shared 360 mesh's arrays and buffer ids. init compiles the shaders, uploads that mesh
 * to GL buffers and creates two textures, so it must run with a current GL context before
 * onTextureChanged or draw. setProjection maps rectangle corners in texture space back onto sphere
 * points, and setRatio clamps a zoom value.
 */
package com.alibaba.ais.vrplayer.impl.base;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.interf.RootGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Sphere extends RootGeometry {
	private static final String TAG = Sphere.class.getSimpleName();
	/**
	 * The default 3.0 stays for instances from the public constructor, which never sets it;
	 * setProjection scales its points by this value.
	 */
	private float radius = 3.0f;
	/**
	 * Selects the mesh layout in the private constructor (21, 33, 20 and 19 are handled) and gates
	 * setProjection, which maps points only for 21.
	 */
	private int mode = 0;
	/**
	 * Kept in [1, 3] by setRatio and returned by getAngleY; 1.0 until setRatio is called.
	 */
	private float zoom = 1.0f;
	/**
	 * init sets this to 2, which picks the two-sampler GL_TEXTURE_2D program in init and the
	 * GL_TEXTURE_2D target in draw.
	 */
	private int shaderMode = 0;
	private FloatBuffer positionBuffer;
	private ShortBuffer indexBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer texCoordBuffer20;
	private FloatBuffer texCoordBuffer21;
	private int indexCount;
	/**
	 * 19 latitude rows (-90 to 90 in steps of 10) times 37 longitude columns (0 to 360 inclusive)
	 * gives 703. The seam column is repeated so u can run all the way from 1 to 0.
	 */
	private int fullVertexCount = 703;
	/**
	 * 19 latitude rows times 19 longitude columns (0 to 180 inclusive) gives 361.
	 */
	private int halfVertexCount = 361;
	/**
	 * Two texture names from glGenTextures: [0] sits on unit 0 and is sampled on every draw, and
	 * [1] sits on unit 1 and is rebound while playing.
	 */
	private int[] textures = new int[2];
	/**
	 * Only sphere360's array is filled, by init: [0] positions, [1] indices, [2] texture
	 * coordinates.
	 */
	private int[] buffers = new int[4];
	/**
	 * The arrays are kept after upload because init reads the 360 mesh's data and byte sizes from
	 * them.
	 */
	private float[] positions , texCoords , texCoords20 , texCoords21;
	private short[] indices;
	private static Sphere sphereDome20;
	private static Sphere sphere180;
	private static Sphere sphereDome19;
	private static Sphere sphere360;

	// Shared geometry for each layout; drawing uses the full 360 sphere.
	static {
		Sphere.sphere360 = new Sphere(3.0f, 21);
		Sphere.sphereDome20 = new Sphere(2.0f, 20);
		Sphere.sphere180 = new Sphere(2.0f, 33);
		Sphere.sphereDome19 = new Sphere(2.0f, 19);
	}

	/**
	 * Leaves all geometry null, so the instance relies on the static sphere360 for its mesh data,
	 * and radius keeps its default of 3.0.
	 */
	public Sphere(final int spareHandle, final int mode) {
	  this.spareHandle = spareHandle;
	  this.mode = mode;
	}

	/**
	 * Fills the CPU arrays and the direct, native-order buffers that GL reads from native memory.
	 * Mode 33 covers half the longitudes, and every other mode covers the full circle.
	 */
	private Sphere(final float radius, final int mode) {
		this.radius = radius;
		this.mode = mode;
		if (mode == 21) {
			int vIndex = 0;
			int tIndex = 0;
			int iIndex = 0;
			// The index array holds 6 * 703 = 4218 slots, but only 18 * 36 * 6 = 3888 get filled;
			// indexCount records the number actually used.
			this.positions = new float[3 * fullVertexCount];
			this.texCoords = new float[2 * fullVertexCount];
			this.indices = new short[6 * fullVertexCount];
			this.positionBuffer = ByteBuffer
					.allocateDirect(this.positions.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.texCoordBuffer = ByteBuffer
					.allocateDirect(this.texCoords.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.indexBuffer = ByteBuffer
					.allocateDirect(this.indices.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			// Steps of 10 are exact in float, so lat reaches 90 exactly and there are always 19
			// rows.
			for (float lat = -90.0f; lat <= 90.0f; lat += 10.0f) {
				final float sinLat = (float) Math.sin(lat * 3.141592653589793
						/ 180.0);
				final float cosLat = (float) Math.cos(lat * 3.141592653589793
						/ 180.0);
				for (float lng = 0.0f; lng <= 360.0f; lng += 10.0f) {
					final float cosLng = (float) Math
							.cos(lng * 3.141592653589793 / 180.0);
					final float sinLng = (float) Math
							.sin(lng * 3.141592653589793 / 180.0);
					// Longitude 0 points along +z and 90 along +x, and y is height. For example,
					// lat 0 and lng 90 at radius 3 give (3, 0, 0).
					this.positions[vIndex] = sinLng * cosLat * this.radius;
					this.positions[vIndex + 1] = sinLat * this.radius;
					this.positions[vIndex + 2] = cosLng * cosLat * this.radius;
					// u runs from 1 to 0 as longitude grows, and v runs from 0 to 1 from south to
					// north. For example, lat 0 and lng 90 give (0.75, 0.5); the vertex shader
					// then flips v.
					this.texCoords[tIndex] = 1.0f - lng / 360.0f;
					this.texCoords[tIndex + 1] = (lat + 90.0f) / 180.0f;
					vIndex += 3;
					tIndex += 2;
				}
			}
			// Each quad between rows i and i+1 and columns j and j+1 becomes two triangles that
			// share the diagonal between (i+1, j+1) and (i, j). The row stride is 37: for i=0, j=0
			// this gives (37, 0, 38) and (38, 0, 1). The largest index, 18*37+36 = 702, fits in a
			// short.
			int k = iIndex;
			for (int i = 0; i < 18; ++i) {
				for (int j = 0; j < 36; ++j) {
					this.indices[k] = (short) ((i + 1) * 37 + j);
					this.indices[k + 1] = (short) (i * 37 + j);
					this.indices[k + 2] = (short) ((i + 1) * 37 + j + 1);
					this.indices[k + 3] = (short) ((i + 1) * 37 + j + 1);
					this.indices[k + 4] = (short) (i * 37 + j);
					this.indices[k + 5] = (short) (i * 37 + j + 1);
					k += 6;
				}
			}
			// indexCount ends at 3888, the count that draw passes to glDrawElements.
			this.indexCount = k;
			// position(0) rewinds each buffer after put, so GL reads from the first element.
			this.positionBuffer.put(this.positions).position(0);
			this.texCoordBuffer.put(this.texCoords).position(0);
			this.indexBuffer.put(this.indices).position(0);
		} else if (mode == 33) {
			int vIndex = 0;
			int tIndex = 0;
			int iIndex = 0;
			this.positions = new float[3 * halfVertexCount];
			this.texCoords20 = new float[2 * halfVertexCount];
			this.texCoords21 = new float[2 * halfVertexCount];
			this.indices = new short[6 * halfVertexCount];
			this.positionBuffer = ByteBuffer
					.allocateDirect(this.positions.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.texCoordBuffer20 = ByteBuffer
					.allocateDirect(this.texCoords20.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.texCoordBuffer21 = ByteBuffer
					.allocateDirect(this.texCoords21.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.indexBuffer = ByteBuffer
					.allocateDirect(this.indices.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			for (float lat = -90.0f; lat <= 90.0f; lat += 10.0f) {
				final float sinLat = (float) Math.sin(lat * 3.141592653589793
						/ 180.0);
				final float cosLat = (float) Math.cos(lat * 3.141592653589793
						/ 180.0);
				for (float lng = 0.0f; lng <= 180.0f; lng += 10.0f) {
					final float cosLng = (float) Math
							.cos(lng * 3.141592653589793 / 180.0);
					final float sinLng = (float) Math
							.sin(lng * 3.141592653589793 / 180.0);
					this.positions[vIndex] = sinLng * cosLat * this.radius;
					this.positions[vIndex + 1] = sinLat * this.radius;
					this.positions[vIndex + 2] = cosLng * cosLat * this.radius;
					// Both tables stretch u over the half circle (lng 0 gives 1, lng 180 gives 0).
					// texCoords20 puts v in 0.5–1 and texCoords21 puts it in 0–0.5, so each reads
					// one vertical half of the frame; lat 0 gives 0.75 and 0.25.
					this.texCoords20[tIndex] = 1.0f - lng / 180.0f;
					this.texCoords20[tIndex + 1] = (lat + 90.0f) / 180.0f / 2.0f + 0.5f;
					this.texCoords21[tIndex] = 1.0f - lng / 180.0f;
					this.texCoords21[tIndex + 1] = (lat + 90.0f) / 180.0f / 2.0f;
					vIndex += 3;
					tIndex += 2;
				}
			}
			int k = iIndex;
			// Uses the same quad split with a row stride of 19, giving 18 * 18 * 6 = 1944 indices.
			for (int i = 0; i < 18; ++i) {
				for (int j = 0; j < 18; ++j) {
					this.indices[k] = (short) ((i + 1) * 19 + j);
					this.indices[k + 1] = (short) (i * 19 + j);
					this.indices[k + 2] = (short) ((i + 1) * 19 + j + 1);
					this.indices[k + 3] = (short) ((i + 1) * 19 + j + 1);
					this.indices[k + 4] = (short) (i * 19 + j);
					this.indices[k + 5] = (short) (i * 19 + j + 1);
					k += 6;
				}
			}
			this.indexCount = k;
			this.positionBuffer.put(this.positions).position(0);
			this.texCoordBuffer20.put(this.texCoords20).position(0);
			this.texCoordBuffer21.put(this.texCoords21).position(0);
			this.indexBuffer.put(this.indices).position(0);
		} else {
			int vIndex = 0;
			int tIndex = 0;
			int iIndex = 0;
			// Modes other than 21 and 33 get full-circle positions. Only modes 20 and 19 fill the
			// two texture tables, and any other mode leaves them at zero.
			this.positions = new float[3 * fullVertexCount];
			this.texCoords20 = new float[2 * fullVertexCount];
			this.texCoords21 = new float[2 * fullVertexCount];
			this.indices = new short[6 * fullVertexCount];
			this.positionBuffer = ByteBuffer
					.allocateDirect(this.positions.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.texCoordBuffer20 = ByteBuffer
					.allocateDirect(this.texCoords20.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.texCoordBuffer21 = ByteBuffer
					.allocateDirect(this.texCoords21.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			this.indexBuffer = ByteBuffer
					.allocateDirect(this.indices.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
			for (float lat = -90.0f; lat <= 90.0f; lat += 10.0f) {
				final float sinLat = (float) Math.sin(lat * 3.141592653589793
						/ 180.0);
				final float cosLat = (float) Math.cos(lat * 3.141592653589793
						/ 180.0);
				for (float lng = 0.0f; lng <= 360.0f; lng += 10.0f) {
					final float cosLng = (float) Math
							.cos(lng * 3.141592653589793 / 180.0);
					final float sinLng = (float) Math
							.sin(lng * 3.141592653589793 / 180.0);
					this.positions[vIndex] = sinLng * cosLat * this.radius;
					this.positions[vIndex + 1] = sinLat * this.radius;
					this.positions[vIndex + 2] = cosLng * cosLat * this.radius;
					// Mode 20 splits v into top and bottom halves, as mode 33 does, but over the
					// full 0–360 longitude.
					if (this.mode == 20) {
						this.texCoords20[tIndex] = 1.0f - lng / 360.0f;
						this.texCoords20[tIndex + 1] = (lat + 90.0f) / 180.0f / 2.0f + 0.5f;
						this.texCoords21[tIndex] = 1.0f - lng / 360.0f;
						this.texCoords21[tIndex + 1] = (lat + 90.0f) / 180.0f / 2.0f;
					} else if (this.mode == 19) {
						this.texCoords20[tIndex] = 0.5f - lng / 360.0f / 2.0f;
						this.texCoords20[tIndex + 1] = (lat + 90.0f) / 180.0f;
						this.texCoords21[tIndex] = 1.0f - lng / 360.0f / 2.0f;
						this.texCoords21[tIndex + 1] = (lat + 90.0f) / 180.0f;
					}
					vIndex += 3;
					tIndex += 2;
				}
			}
			int k = iIndex;
			for (int i = 0; i < 18; ++i) {
				for (int j = 0; j < 36; ++j) {
					this.indices[k] = (short) ((i + 1) * 37 + j);
					this.indices[k + 1] = (short) (i * 37 + j);
					this.indices[k + 2] = (short) ((i + 1) * 37 + j + 1);
					this.indices[k + 3] = (short) ((i + 1) * 37 + j + 1);
					this.indices[k + 4] = (short) (i * 37 + j);
					this.indices[k + 5] = (short) (i * 37 + j + 1);
					k += 6;
				}
			}
			this.indexCount = k;
			this.positionBuffer.put(this.positions).position(0);
			this.texCoordBuffer20.put(this.texCoords20).position(0);
			this.texCoordBuffer21.put(this.texCoords21).position(0);
			this.indexBuffer.put(this.indices).position(0);
		}
	}
	
	/**
	 * Every instance binds the shared 360 mesh's buffer ids, so draw uses that mesh whatever this
	 * instance's mode is.
	 */
	private void bindBuffers() {
      super.bindSeparateBuffers(Sphere.sphere360.buffers);
	}

	/**
	 * The buffer ids go into the static sphere360.buffers array, so calling init on another
	 * instance replaces the ids that every instance's draw uses.
	 */
	public final void init() {
	  this.shaderMode = 2;
	  
	  if (this.shaderMode == 2) {
        // The vertex shader ignores uSTMatrix and flips v. The fragment shader uses texSampler0
        // alone at blendRatio 0 and texSampler1 alone at 1, and otherwise mixes them: 0.25 gives
        // 75% of sampler0 plus 25% of sampler1. Alpha is then scaled by alphaRatio.
        super.loadProgram("precision mediump float;"
        + "uniform mat4 uMVPMatrix;"
        + "uniform mat4 uSTMatrix;"
        + "attribute vec4 vPosition;"
        + "attribute vec4 texCoord;"
        + "varying vec2 vTexCoord;\n"
        + "void main() { gl_Position = uMVPMatrix * vPosition; vTexCoord.x = texCoord.x; vTexCoord.y = 1.0 - texCoord.y;}",
        "precision mediump float;\n"
        + "uniform sampler2D texSampler0;\n"
        + "uniform sampler2D texSampler1;\n"
        + "varying vec2 vTexCoord;\n"
        + "uniform float blendRatio;\n"
        + "uniform float alphaRatio;\n"
        + "void main() {\n"
        + "vec4 color;\n"
        + "if (0.0 == blendRatio)\n"
        + " color = texture2D(texSampler0, vTexCoord);\n"
        + "else if (1.0 == blendRatio)\n"
        + " color = texture2D(texSampler1, vTexCoord);\n"
        + "else\n"
        + "  color = mix(texture2D(texSampler0, vTexCoord), texture2D(texSampler1, vTexCoord), blendRatio);\n"
        + "color.a = color.a * alphaRatio;\n"
        + "gl_FragColor = color;\n"
        + "}\n");
	  } else {
	      super.loadProgram("uniform mat4 uMVPMatrix;"
	        + "uniform mat4 uSTMatrix;"
	        + "attribute vec4 vPosition;"
	        + "attribute vec4 texCoord;"
	        + "varying vec2 vTexCoord;\n"
            + "void main() { gl_Position = uMVPMatrix * vPosition; vTexCoord = (uSTMatrix * texCoord).xy;}", "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES texSampler;\n"
            + "uniform float blendRatio;\n"
            + "uniform float alphaRatio;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "vec4 color;\n"
            + "vec4 bgcolor;\n"
            + "bgcolor = vec4(0, 0, 0, 1.0);\n"
            + "  gl_FragColor = mix(texture2D(texSampler, vTexCoord), bgcolor, blendRatio);\n"
            + "}\n");
	  }

      // With front faces culled, only triangles seen from their back side are drawn.
      GLES20.glEnable(GLES20.GL_CULL_FACE);
      GLES20.glCullFace(GLES20.GL_FRONT);
      
      super.bindAttributes();

      final int[] buffers = Sphere.sphere360.buffers;
      final float[] vertices = Sphere.sphere360.positions;
      final short[] indices = Sphere.sphere360.indices;
      final float[] coordsData = Sphere.sphere360.texCoords;
      final FloatBuffer vBuffer = Sphere.sphere360.positionBuffer;
      final ShortBuffer iBuffer = Sphere.sphere360.indexBuffer;
      final FloatBuffer cBuffer = Sphere.sphere360.texCoordBuffer;
      // Four ids are generated into the shared array, and three are filled. The byte sizes follow
      // the array lengths: 703*3*4 = 8436 for positions, 4218*2 for indices and 703*2*4 for
      // texture coordinates.
      GLES20.glGenBuffers(buffers.length, buffers, 0);
      GLCommon.checkGlError("glGenbuffer error");
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                          vertices.length * 4, vBuffer, GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
      GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                          indices.length * 2, iBuffer, GLES20.GL_STATIC_DRAW);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[2]);
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                          coordsData.length * 4, cBuffer, GLES20.GL_STATIC_DRAW);
      
      bindBuffers();

      GLES20.glGenTextures(textures.length, textures, 0);

      // Unit 0 gets textures[0]; with shaderMode 2 it is bound as GL_TEXTURE_2D, matching what
      // draw binds.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      if (this.shaderMode == 2) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLCommon.setTextureParameters();
      } else {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLCommon.setExternalTextureParameters();
      }
      GLCommon.checkGlError("create texture");
      
      // textures[1] on unit 1 gets the same 2D parameters. onTextureChanged rebinds it while
      // playing.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
      GLCommon.setTextureParameters();
	}

    @Override
    public final void setRatio(float ratio) {
        if (ratio > 3.0f) {
            ratio = 3.0f;
        }
        if (ratio < 1.0f) {
            ratio = 1.0f;
        }
        zoom = ratio;
    }

    @Override
    public final void setProjection(final float centerX, final float centerY, final float width, final float height, final float[][] array) {
      final float[][] v = new float[4][2];
      final float[] v2 = { 0.0f, 0.0f };
      v2[0] = centerX;
      v2[1] = centerY;
      v[0][0] = v2[0] - width / 2.0f;
      v[0][1] = v2[1] - height / 2.0f;
      v[1][0] = v2[0] + width / 2.0f;
      v[1][1] = v2[1] - height / 2.0f;
      v[2][0] = v2[0] + width / 2.0f;
      v[2][1] = v2[1] + height / 2.0f;
      v[3][0] = v2[0] - width / 2.0f;
      v[3][1] = v2[1] + height / 2.0f;
      for (int i = 0; i < v.length; ++i) {
        // The first corner outside [0, 1] stops the loop, so earlier rows keep their new points
        // and later rows keep whatever array already held.
        if (v[i][0] > 1.0f || v[i][0] < 0.0f || v[i][1] > 1.0f || v[i][1] < 0.0f){
          break;
        }
        // Only the full 360 sphere maps texture corners onto the sphere
        if (this.mode == 21) {
          float lat, lng, cosLat, sinLat, cosLng, sinLng;
          // Inverts the mode-21 texture mapping: v gives latitude and u gives longitude. Corner
          // (0.75, 0.5) gives lat 0 and lng 90, which is the point (3, 0, 0) at radius 3.
          lat = 180.0F * v[i][1] - 90.0F;
          lng = 360.0F * (1.0F - v[i][0]);
          sinLat = (float) Math.sin(lat * 3.141592653589793 / 180.0);
          cosLat = (float) Math.cos(lat * 3.141592653589793 / 180.0);
          cosLng = (float) Math.cos(lng * 3.141592653589793 / 180.0);
          sinLng = (float) Math.sin(lng * 3.141592653589793 / 180.0);
          array[i][0] = sinLng * cosLat * this.radius;
          array[i][1] = sinLat * this.radius;
          array[i][2] = cosLng * cosLat * this.radius;
        }
      }
    }

	@Override
	public final void onTextureChanged(final int isPlaying, final float ratio, final float alphaRatio, final int[] anInt) {
		GLES20.glUseProgram(this.program);
		GLES20.glUniform1f(blendRatioLocation, ratio);
		GLES20.glUniform1f(alphaRatioLocation, alphaRatio);
		if (isPlaying == 1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textures[1]);
			GLES20.glUniform1i(texSampler0Location, anInt[0]);
			GLES20.glUniform1i(texSampler1Location, anInt[1]);
		}
	}

	@Override
	public final void draw(final float[] MVPMatrix, final float[] STMatrix) {
	    GLES20.glUseProgram(this.program);

	    bindBuffers();
	    
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture((shaderMode == 2) ? GLES20.GL_TEXTURE_2D : 
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textures[0]);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, MVPMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, STMatrix, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, Sphere.sphere360.indexCount,
                              GLES20.GL_UNSIGNED_SHORT, 0);
        GLCommon.checkGlError("draw error");
	}

    @Override
    public final int[] getBufferIds() {
        return this.textures;
    }

    @Override
    public final float getAngleX() {
        return Sphere.sphere360.radius;
    }

    @Override
    public final float getAngleY() {
        return zoom;
    }
}
