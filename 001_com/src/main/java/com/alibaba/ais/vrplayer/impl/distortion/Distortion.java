/*
 * Models a radial lens distortion and uses it to fill a DistortionMesh, in place, with a 40 by 40
 * grid of warped vertices and a triangle-strip index list for one eye. initFromDisplay records the
 * screen size and pixel pitch, and the caller sets coefficients, scale and the lens fields.
 * buildMesh reads all of these together with the mesh's eye viewport, so they must be set before
 * it runs. distort evaluates the polynomial, and buildMesh inverts it numerically at each vertex.
 */
package com.alibaba.ais.vrplayer.impl.distortion;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Distortion {

    /**
     * Returns a when a > b, since min(b, value) is then below a.
     */
    private static float clamp(float value, float a, float b) {
        return Math.max(a, Math.min(b, value));
    }
    /**
     * Not final; coefficients is sized from it in the constructor, so changing it later makes
     * distort read past arrays built at the old length.
     */
    public static int numCoefficients = 2;
    public float[] coefficients;

    // larger screen dimension in pixels
    public int maxDimension;
    // smaller screen dimension in pixels
    public int minDimension;
    public float scale;
    // size of one pixel in meters
    public float metersPerPixel;
    public float lensSeparation;
    public float lensCenterY;
    public float lensOffset;

    public Distortion() {
        coefficients = new float[numCoefficients];
    }

    /**
     * Returns 1 + c0*r^2 + c1*r^4 for the default two terms, the factor that turns an undistorted
     * radius into a distorted one; e.g. coefficients {0.2, 0.1} and radius 1 give 1.3.
     */
    public final float distort(float radius) {
        float rN = 1.0f;
        float result = 1.0f;//constant term: radius ^ 0 = 1
        for (int i = 0; i < numCoefficients; i++) {
            rN *= radius * radius;
            result += coefficients[i] * rN;
        }
        return result;
    }

    public void initFromDisplay(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        Context applicationContext = context.getApplicationContext();
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metric);
        Point size = new Point();
        display.getSize(size);
        minDimension = size.x > size.y ? size.y : size.x;
        maxDimension = size.x > size.y ? size.x : size.y;
        // Metres per inch divided by vertical dots per inch, applied to both axes; e.g. 400 dpi
        // gives 6.35e-5 m per pixel.
        metersPerPixel = 0.0254f / metric.ydpi;
    }

    public final void buildMesh(DistortionMesh mesh, boolean isLeft) {
        float scaleFactor = scale;
        float xEyeOffset;
        float yEyeOffset;
        if (isLeft) {
            // The left eye measures from half the long side minus half the lens separation, the
            // right eye only from half the separation; every length here is divided by scale.
            xEyeOffset = (maxDimension * metersPerPixel / 2.0f - lensSeparation / 2.0f) / scaleFactor;
            yEyeOffset = (lensCenterY - lensOffset) / scaleFactor;
        } else {
            xEyeOffset = lensSeparation / 2.0f / scaleFactor;
            yEyeOffset = (lensCenterY - lensOffset) / scaleFactor;
        }
        int numRings = 40;
        int ringPoints = 40;
        final int vertexBoxTexture = 9;
        // Doubling the total tangent width makes width / tanXMax equal 0.5, so uT spans half the
        // texture horizontally, while vT spans 0..1 because minY is 0 and height equals tanYMax.
        float tanXMax = mesh.eyeViewPort.getMaxX() * 2.0f;
        float tanYMax = mesh.eyeViewPort.getMaxY();
        float[] vertexData = mesh.vertices;
        short[] indexData = mesh.indices;
        float uvScaleX = (maxDimension * metersPerPixel / scaleFactor) / 2.0f;
        float uvScaleY = (minDimension * metersPerPixel / scaleFactor);
        float centerX = mesh.eyeViewPort.getMinX();
        float centerY = mesh.eyeViewPort.getBottom();
        float offsetX = mesh.eyeViewPort.getOffset();
        float offsetY = mesh.eyeViewPort.getMinY();
        float width = mesh.eyeViewPort.getMaxX();
        float height = mesh.eyeViewPort.getMaxY();
        int vIdx = 0;
        for (int j = 0; j < numRings; j++) {
            for (int i = 0; i < ringPoints; i++) {
                float urgb = i / (float) (ringPoints - 1);
                float vrgb = j / (float) (numRings - 1);
                float uT = urgb * (width / tanXMax) + offsetX / tanXMax;
                float vT = vrgb * (height / tanYMax) + offsetY / tanYMax;

                // The offset added into uT cancels against centerX, so xTan runs from -tan(left)
                // to tan(right) and yTan from -tan(bottom) to tan(top) around the lens axis; e.g.
                // urgb 0 gives -tan(left).
                float xTan = uT * tanXMax - centerX;
                float yTan = vT * tanYMax - centerY;
                float rad2 = (float) Math.sqrt(xTan * xTan + yTan * yTan);

                float s;
                // The centre point would divide by zero in e1 / rad2, so it keeps scale 1.
                if (rad2 > 0.0f) {
                    // invert the distortion function with the secant method
                    float e0 = rad2 / 0.9f;
                    float v0 = rad2 - distort(e0) * e0;
                    float e1 = rad2 * 0.9f;

                    // Solves e * distort(e) = rad2, starting from guesses 10 percent above and
                    // below rad2 and stopping once successive estimates differ by at most 0.0001.
                    while (Math.abs(e1 - e0) > 0.0001f) {
                        float v1 = rad2 - distort(e1) * e1;
                        float tn = (e1 - e0) / (v1 - v0);
                        e0 = e1;
                        e1 -= tn * v1;
                        v0 = v1;
                    }
                    s = e1 / rad2;
                } else {
                    s = 1.0f;
                }

                float xtpan = xTan * s;
                float ytpan = yTan * s;
                float uScreen = (xtpan + xEyeOffset) / uvScaleX;
                float vScreen = (ytpan + yEyeOffset) / uvScaleY;
                // r equals e1, the undistorted radius; red and green use the same scale, and the
                // blue slot later takes the plain uT, vT.
                float r = rad2 * s;
                float greenScale;
                if (r > 0.0) {
                    greenScale = distort(r);
                } else {
                    greenScale = 1.0f;
                }
                float uGreen = (xtpan * greenScale + centerX) / tanXMax;
                float vGreen = (greenScale * ytpan + centerY) / tanYMax;
                float redScale;
                if (r > 0.0) {
                    redScale = distort(r);
                } else {
                    redScale = 1.0f;
                }
                float uRed = (xtpan * redScale + centerX) / tanXMax;
                float vRed = (redScale * ytpan + centerY) / tanYMax;

                // Points inside the rectangle inset by this band get dx = dy = 0 and store 1; a
                // point exactly on the viewport edge lies one band width out and stores 0.
                float vignetteSizeTanAngle = 0.002f / s;
                float dx = uT * tanXMax - clamp(uT * tanXMax, offsetX + vignetteSizeTanAngle,
                        offsetX + width - vignetteSizeTanAngle);
                float dy = vT * tanYMax - clamp(vT * tanYMax, offsetY + vignetteSizeTanAngle,
                        offsetY + height - vignetteSizeTanAngle);
                float vignette = clamp((float) Math.sqrt(dx * dx + dy * dy) / vignetteSizeTanAngle, 0.0f, 1.0f);
                // Nine floats per vertex: position mapped from 0..1 to -1..1, vignette weight,
                // then red, green and blue texture coordinates, the layout bindVertexAttributes
                // reads.
                vertexData[vIdx + 0] = uScreen * 2.0f - 1.0f;
                vertexData[vIdx + 1] = 2.0f * vScreen - 1.0f;
                vertexData[vIdx + 2] = 1.0f - vignette;
                vertexData[vIdx + 3] = uRed;
                vertexData[vIdx + 4] = vRed;
                vertexData[vIdx + 5] = uGreen;
                vertexData[vIdx + 6] = vGreen;
                vertexData[vIdx + 7] = uT;
                vertexData[vIdx + 8] = vT;

                vIdx += vertexBoxTexture;
            }
        }

        // One strip of 39 row bands of 80 indices joined by 38 repeats gives the 3158 entries; odd
        // rows run backwards, e.g. row 0 ends 39/79, row 1 repeats 79 and then walks 79/119 down
        // to 40/80.
        short zOffsetMesh = (short) ringPoints;
        short vertex = 0;
        int idx = 0;
        for (int j = 0; j < numRings - 1; j++) {
            if (j > 0) {
                indexData[idx] = indexData[idx - 1];
                idx++;
            }
            for (int i = 0; i < ringPoints; i++) {
                if (i > 0 && j % 2 != 0) {
                    vertex--;
                } else if (i > 0) {
                    vertex++;
                }
                indexData[idx++] = vertex;
                indexData[idx++] = (short) (vertex + zOffsetMesh);
            }
            vertex = (short) (vertex + zOffsetMesh);
        }
    }
}
