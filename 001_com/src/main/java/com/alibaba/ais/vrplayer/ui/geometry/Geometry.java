package com.alibaba.ais.vrplayer.ui.geometry;

import com.alibaba.ais.vrplayer.ui.gl.IBO;
import com.alibaba.ais.vrplayer.ui.gl.VBO;

/**
 * A mesh: vertex positions (x, y, z), texture coordinates (u, v) when it has them, triangle or
 * line indices, and the box around it.
 */
public class Geometry {
    public final VBO positionBuffer;
    public final VBO texCoordBuffer;
    public final IBO indexBuffer;
    private final BoundingVolume boundingVolume;

    public Geometry(float[] positions, float[] texCoords, short[] indices) {
        positionBuffer = new VBO(positions);
        texCoordBuffer = texCoords == null ? null : new VBO(texCoords);
        indexBuffer = indices == null ? null : new IBO(indices);
        boundingVolume = new BoundingVolume(positions);
    }

    public BoundingVolume getBoundingVolume() {
        return boundingVolume;
    }
}
