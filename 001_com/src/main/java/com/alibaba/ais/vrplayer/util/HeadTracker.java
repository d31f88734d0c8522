/*
 * Turns touch drags and gyroscope fusion output into a 4x4 OpenGL head matrix, and tracks which
 * focus handlers' quads lie under the view center. addYaw and addPitch accumulate angles.
 * computeRotation combines them with the sensor rotation and a fixed 90° X-axis base rotation
 * according to trackingMode, and getHeadMatrix adds a one-time yaw alignment on top.
 * setTrackingMode resets the angles and picks roll and rotation axes from the screen orientation
 * the sensor reports. updateFocusHandlers projects each handler's four vertices with a given pose
 * and flips its focused flag when the origin enters or leaves the projected quad.
 */
package com.alibaba.ais.vrplayer.util;

import android.content.Context;
import android.opengl.Matrix;

import com.alibaba.ais.vrplayer.interf.RootGeometry;
import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.interf.event.FocusHandler;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 * HeadTracker provides functions for VR mode and 3D model mode
 * 
 * VR mode provide the pose data of head matrix
 * 
 * 3D model mode fireEvent the model is focused or not
 */

public class HeadTracker {

    private static final String TAG = HeadTracker.class.getSimpleName();
    /**
     * Passed to the sensor at construction; enableFusionMode later switches the sensor to mode 3
     * without changing this field.
     */
    private int fusionMode = 2;
    
    private GyroscopeSensor sensor;

    /**
     * Set once in the constructor to a 90° turn about X; both sensor-driven modes multiply it with
     * the sensor's rotation output.
     */
    private float baseRotation[] = new float[16]; 
    private float rotationMatrix[] = new float[16]; 
    private float tempMatrix[] = new float[16];
    
    /**
     * Angles in degrees, as Matrix.setRotateM and rotateM expect; roll is only ever set by
     * setTrackingMode.
     */
    private float yaw;
    private float pitch;
    private float roll;

    private int defaultPitchAxis[] = { 1, 0, 0 };
    private int defaultYawAxis[] = { 0, 1, 0 };
    
    /**
     * Rewritten by setTrackingMode to match roll; whichever of the two has a non-zero x component
     * decides whether touch mode clamps pitch or yaw.
     */
    private float pitchAxis[] = { 1.0f, 0.0f, 0.0f }; 
    private float yawAxis[] = { 0.0f, 1.0f, 0.0f }; 
    
    private float viewDirection[] = new float[4];

    /**
     * headPose holds the unaligned pose, alignMatrix the yaw correction computed on the first
     * ready call, and tempRotation alignMatrix turned further by userYaw degrees.
     */
    private float[] headPose = new float[16];
    private float[] alignMatrix = new float[16];
    private boolean aligned = false;
    private float userYaw = 0.0f;
    private float[] tempRotation = new float[16];
    
    public HeadTracker(Context context) {
        sensor = new GyroscopeSensor(context, 1, fusionMode);
        // Axis switcher: Switch the axis from sensor's
        // to OpenGL's
        float[] axisSwitch = new float[16];
        android.opengl.Matrix.setRotateM(axisSwitch, 0, 90, 1.0f, 0.0f, 0.0f);
        System.arraycopy(axisSwitch, 0, baseRotation, 0, 16);
    }
    
    /**
     * Accumulates without limit here; touch mode clamps the total to ±90 inside computeRotation,
     * while the combined mode never clamps it.
     */
    public final void addPitch(float Pitch) {
        pitch += Pitch;
    }

    public final void addYaw(float Yaw) {
        yaw += Yaw;
    }
    
    /**
     * In touch mode, or while the sensor is not ready, the plain computeRotation result is
     * returned, so no alignment is applied until the sensor reports ready.
     */
    public final void getHeadMatrix(float[] out) {
        if (trackingMode == TRACKING_MODE_TOUCH || !isReady()) {
            computeRotation(out);
            return;
        }
        computeRotation(headPose);
        // Runs only once per tracker, because aligned is never cleared in this class.
        if (!aligned) {
            
            // Inverting the pose and applying it to the forward vector (0,0,-1,0) gives the
            // current view direction in world coordinates; w is 0, so translation has no effect.
            Matrix.invertM(rotationMatrix, 0, headPose, 0);
            Matrix.multiplyMV(viewDirection, 0, rotationMatrix, 0, new float[] {0.0f, 0.0f, -1.0f, 0.0f}, 0);
            
            float offsetX = viewDirection[0];
            float offsetY = viewDirection[1];
            float offsetZ = viewDirection[2];
            
            // Holds the view heading as a fraction of a full turn in [0,1): along −Z it gives 0.5,
            // along +X 0.75, along −X 0.25 and along +Z 0.
            float offsetDegree;
            
            if (offsetY == 0 && offsetZ == 0) {
                if (offsetX > 0) {
                    offsetDegree = 0.75f;
                } else {
                    offsetDegree = 0.25f;
                }
            } else {
                // Example: direction (0,0,-1) gives projectYZ 1 and atan(0), so offsetDegree is
                // 0.5 and the align angle is 180 − 180 = 0. Direction (0,0,1) takes the other
                // branch, giving 0 and an align angle of 180.
                float projectYZ = (float)Math.sqrt(offsetY * offsetY + offsetZ * offsetZ);
                if (offsetZ <= 0) {
                    offsetDegree = (float) ((Math.atan(offsetX / projectYZ) / Math.PI / 2 + 0.5));
                } else {
                    offsetDegree = (float) (-Math.atan(offsetX / projectYZ) / Math.PI / 2);
                    if (offsetDegree < 0) {
                        offsetDegree += 1.0f;
                    }
                }
            }
            // Turns the world about +Y so the heading at alignment time faces a fixed direction;
            // for a +X view (0.75) the angle is −90.
            Matrix.setRotateM(alignMatrix, 0, 180.0f - offsetDegree * 360.0f, 0.0f, 1.0f, 0.0f);
            aligned = true;
        }
        if (userYaw != 0) {
            Matrix.rotateM(tempRotation, 0, alignMatrix, 0, userYaw, 0.0f, 1.0f, 0.0f);
            // headPose sits on the left, so the world correction is applied to vertices before the
            // head rotation.
            Matrix.multiplyMM(out, 0, headPose, 0, tempRotation, 0);
        } else {
            Matrix.multiplyMM(out, 0, headPose, 0, alignMatrix, 0);
        }
    }
    
    public final void updateFocusHandlers(float[] vrPoseMatrix, RootGeometry rootGeometry) {
        // One Calendar read per call, so every FocusEvent built in this pass carries the same
        // time.
        Calendar calendar = Calendar.getInstance();
        for (int index = 0; index < focusHandlers.size(); index++) {
            FocusHandler handler = focusHandlers.get(index);
            // init and setPose run inside the loop, so each handler is prepared before its
            // vertices are read.
            if (!handler.isInitialized()) {
                handler.init(rootGeometry);
            }
            if (handler.needsPose()) {
                handler.setPose(vrPoseMatrix);
            }
            
            // Only the first four vertices and their x, y and z are read, so a handler must supply
            // at least that.
            float[][] vertex = handler.getVertices();
            
            float edgeCenter0[] = new float[2];
            float edgeCenter1[] = new float[2];
            float edgeCenter2[] = new float[2];
            float edgeCenter3[] = new float[2];
            
            float rotationMatrix[] = new float[16];
            float translateMatrix[] = new float[16];
            float transedOrientation[] = new float[4];
            
            float orientation[] = new float[4] ;
            float[][] point = (float[][]) Array.newInstance(float.class, 4, 2);
            
            for (int i = 0; i < 4; i++) {
                // The matrix is reused for all four vertices, so it is rebuilt as identity plus
                // translation on each pass.
                translateMatrix[0] = 0 ;
                translateMatrix[1] = 0 ;
                translateMatrix[2] = 0 ;
                translateMatrix[3] = 0 ;
                translateMatrix[4] = 0 ;
                translateMatrix[5] = 0 ;
                translateMatrix[6] = 0 ;
                translateMatrix[7] = 0 ;
                translateMatrix[8] = 0 ;
                translateMatrix[9] = 0 ;
                translateMatrix[10] = 0 ;
                translateMatrix[11] = 0 ;
                translateMatrix[12] = 0 ;
                translateMatrix[13] = 0 ;
                translateMatrix[14] = 0 ;
                translateMatrix[15] = 0 ;
                
                for (int j = 0; j < 4; j++) {
                    translateMatrix[j * 4 + j] = 1 ;
                }
                
                // Indices 12–14 are the translation column in OpenGL's column-major layout, so
                // pose × translate applied to (0,0,0,1) yields the vertex transformed by the pose.
                translateMatrix[3 * 4 + 0] = vertex[i][0] ;
                translateMatrix[3 * 4 + 1] = vertex[i][1] ;
                translateMatrix[3 * 4 + 2] = vertex[i][2] ;
                
                Matrix.multiplyMM(rotationMatrix, 0, vrPoseMatrix, 0, translateMatrix, 0);
                orientation[0] = 0.0f;
                orientation[1] = 0.0f;
                orientation[2] = 0.0f;
                orientation[3] = 1.0f;

                android.opengl.Matrix.multiplyMV(transedOrientation, 0, rotationMatrix, 0, orientation, 0);
                // Only x and y are kept and z is discarded, so the inside test runs in the pose's
                // XY plane.
                point[i][0] = transedOrientation[0];
                point[i][1] = transedOrientation[1];
            }
            // Detect whether the origin lies inside the projected quad (every edge cross product negative).
            edgeCenter0[0] = point[0][0];
            edgeCenter0[1] = point[0][1];
            edgeCenter1[0] = point[1][0];
            edgeCenter1[1] = point[1][1];
            edgeCenter2[0] = point[2][0];
            edgeCenter2[1] = point[2][1];
            edgeCenter3[0] = point[3][0];
            edgeCenter3[1] = point[3][1];

            // Each test crosses the edge from a vertex back to its predecessor with the vector
            // from that vertex to the origin. For the square (1,1),(−1,1),(−1,−1),(1,−1) all four
            // give −2, so the origin is inside. The same corners in reverse order give +2 and
            // never focus, and an origin exactly on an edge gives 0 and counts as outside.
            boolean cross0 = cross2D(new float[] {edgeCenter3[0] - edgeCenter0[0], edgeCenter3[1] - edgeCenter0[1]}, new float[] {0-edgeCenter0[0], 0-edgeCenter0[1]}) < 0;
            boolean cross1 = cross2D(new float[] {edgeCenter0[0] - edgeCenter1[0], edgeCenter0[1] - edgeCenter1[1]}, new float[] {0-edgeCenter1[0], 0-edgeCenter1[1]}) < 0;
            boolean cross2 = cross2D(new float[] {edgeCenter1[0] - edgeCenter2[0], edgeCenter1[1] - edgeCenter2[1]}, new float[] {0-edgeCenter2[0], 0-edgeCenter2[1]}) < 0;
            boolean cross3 = cross2D(new float[] {edgeCenter2[0] - edgeCenter3[0], edgeCenter2[1] - edgeCenter3[1]}, new float[] {0-edgeCenter3[0], 0-edgeCenter3[1]}) < 0;

            boolean inPolygon = false;
            
            if (cross0 && cross1 && cross2 && cross3) 
               inPolygon = true;
            
            if(inPolygon)
            {
                // Only transitions change state: focus is set once on entering and cleared once on
                // leaving.
                if(!handler.isFocused())
                {
                    new FocusEvent(1, calendar.getTimeInMillis());
                    handler.setFocused(true);
                }
            }
            else if(handler.isFocused())
            {
                new FocusEvent(3, calendar.getTimeInMillis());
                handler.setFocused(false);
            }
        }
    }
    
    
    /**
     * Returns the z component of a × b, which is negative when b lies clockwise from a.
     */
    private static float cross2D(float[] a, float[] b) {
        return a[0] * b[1] - a[1] * b[0];
    }

    private static void copyAxis(float[] target, int[] source) {
        target[0] = (float) source[0];
        target[1] = (float) source[1];
        target[2] = (float) source[2];
    }
    
    /**
     * Starts in the combined mode; any value other than 1, 2 or 3 makes computeRotation leave its
     * output untouched.
     */
    private int trackingMode = TRACKING_MODE_ALL;
    private static final int TRACKING_MODE_ALL     = 3;
    private static final int TRACKING_MODE_SENSOR  = 2;
    private static final int TRACKING_MODE_TOUCH   = 1;
    
    /**
     * The parameter shadows the field: the field serves as scratch space, and the parameter is
     * written last in each mode.
     */
    private void computeRotation(float[] rotationMatrix) {
        switch (trackingMode) {
        case TRACKING_MODE_TOUCH:
            // Only the angle that turns about the X axis is clamped: pitch when roll is 0 or 180,
            // yaw when roll is ±90. The stored angle itself is overwritten, so dragging past the
            // limit is lost.
            if (pitchAxis[0] != 0.0f) {
                if (pitch > 90.0f) 
                    pitch = 90.0f;
                if (pitch < -90.0f) 
                    pitch = -90.0f;
            } else if (yawAxis[0] != 0.0f) {
                if (yaw > 90.0f) 
                    yaw = 90.0f;
                if (yaw < -90.0f)
                    yaw = -90.0f;
            }

            Matrix.setRotateM(this.rotationMatrix, 0, roll, 0.0f, 0.0f, 1.0f);
            Matrix.rotateM(this.rotationMatrix, 0, pitch, pitchAxis[0], pitchAxis[1], pitchAxis[2]);

            // With roll 0 or 180 the stored yaw axis is used directly; otherwise world Y is
            // brought into the current frame through the inverse, so yaw still turns about world
            // Y.
            if (roll == 0.0f || roll == 180.0f) {
                Matrix.rotateM(this.rotationMatrix, 0, yaw, yawAxis[0], yawAxis[1], yawAxis[2]);
            } else {
                float inverse[] = new float[16];
                float yaxis[] = new float[4];
                Matrix.invertM(inverse, 0, this.rotationMatrix, 0);
                Matrix.multiplyMV(yaxis, 0, inverse, 0, new float[] {0.0f, 1.0f, 0.0f, 0.0f}, 0);
                Matrix.rotateM(this.rotationMatrix, 0, yaw, yaxis[0], yaxis[1], yaxis[2]);
            }
            
            System.arraycopy(this.rotationMatrix, 0, rotationMatrix, 0, this.rotationMatrix.length);
            break;
        case TRACKING_MODE_SENSOR: //sensor
            // The field now refers to the array the sensor returns, and the output is sensor ×
            // base.
            this.rotationMatrix = sensor.getRotationMatrixOutput();
            android.opengl.Matrix.multiplyMM(rotationMatrix, 0, this.rotationMatrix, 0, baseRotation, 0);
            break;
        case TRACKING_MODE_ALL: //sensor + touch
            // The result is Rx(pitch) × sensor × base × Ry(yaw): yaw acts first in model space and
            // pitch last in view space.
            android.opengl.Matrix.setRotateM(tempMatrix, 0, yaw, 0, 1.0f, 0);
            android.opengl.Matrix.multiplyMM(this.rotationMatrix, 0, baseRotation, 0, tempMatrix, 0);
            android.opengl.Matrix.multiplyMM(tempMatrix, 0, sensor.getRotationMatrixOutput(), 0, this.rotationMatrix, 0);
            android.opengl.Matrix.setRotateM(this.rotationMatrix, 0, pitch, 1.0f, 0, 0);
            android.opengl.Matrix.multiplyMM(rotationMatrix, 0, this.rotationMatrix, 0, tempMatrix, 0);
            break;
        }
    }
    
    public final void setTrackingMode(int mode) {
        // The orientation is read before and after the mode change, and roll is chosen from that
        // pair.
        int oldOrientation = getScreenOrientation();
        this.trackingMode = mode;

        pitch = 0.0f;
        yaw = 0.0f;
        
        // Pitch and yaw are reset in every case, but roll and the axes change only when the
        // current orientation is 1 or 0.
        if (this.getScreenOrientation() == 1) {
            // Roll steps by 90° per orientation, and each roll value always comes with the same
            // axes: 90 with pitch (0,−1,0) and yaw (1,0,0), 180 with (−1,0,0) and (0,−1,0), −90
            // with (0,1,0) and (−1,0,0), and 0 with the defaults.
            switch (oldOrientation) {
            case 1:
                roll = 0.0f;
                copyAxis(pitchAxis, defaultPitchAxis);
                copyAxis(yawAxis, defaultYawAxis);
                break;
            case 0:
                roll = 90.0f;
                copyAxis(pitchAxis, new int[] { 0, -1, 0 });
                copyAxis(yawAxis, new int[] { 1, 0, 0 });
                break;
            case 3:
                roll = 180.0f;
                copyAxis(pitchAxis, new int[] { -1, 0, 0 });
                copyAxis(yawAxis, new int[] { 0, -1, 0 });
                break;
            case 2:
                roll = -90.0f;
                copyAxis(pitchAxis, new int[] { 0, 1, 0 });
                copyAxis(yawAxis, new int[] { -1, 0, 0 });
                break;
            default:
                roll = 0.0f;
                copyAxis(pitchAxis, defaultPitchAxis);
                copyAxis(yawAxis, defaultYawAxis);
                break;
            }
        } else if (this.getScreenOrientation() == 0) {
            // The same table shifted by one step: here an old orientation of 1 gives −90 and 2
            // gives 180.
            switch (oldOrientation) {
            case 1:
                roll = -90.0f;
                copyAxis(pitchAxis, new int[] { 0, 1, 0 });
                copyAxis(yawAxis, new int[] { -1, 0, 0 });
                break;
            case 0:
                roll = 0.0f;
                copyAxis(pitchAxis, defaultPitchAxis);
                copyAxis(yawAxis, defaultYawAxis);
                break;
            case 3:
                roll = 90.0f;
                copyAxis(pitchAxis, new int[] { 0, -1, 0 });
                copyAxis(yawAxis, new int[] { 1, 0, 0 });
                break;
            case 2:
                roll = 180.0f;
                copyAxis(pitchAxis, new int[] { -1, 0, 0 });
                copyAxis(yawAxis, new int[] { 0, -1, 0 });
                break;
            default:
                roll = 0.0f;
                copyAxis(pitchAxis, defaultPitchAxis);
                copyAxis(yawAxis, defaultYawAxis);
                break;
            }
        }
    }

    private ArrayList<FocusHandler> focusHandlers = new ArrayList<FocusHandler>();

    /**
     * Each lifecycle method only forwards to the sensor and does nothing if it is null.
     */
    public final void start() {
        if(sensor!=null){
            sensor.registerRender();
        }

    }
    
    public final void stop() {
        if(sensor!=null){
            sensor.unregisterRender();
        }
    }

    public final void pause() {
        if(sensor!=null){
            sensor.onPause();
        }
    }
    
    public final void resume() {
        if(sensor!=null){
            sensor.onResume();
        }
    }
    
    /**
     * Touch mode is always ready; every other mode needs the sensor to report ready.
     */
    public final boolean isReady() {
        if (trackingMode == TRACKING_MODE_TOUCH
                || (sensor != null && sensor.isSensorReady())) {
            return true;
        }
        return false;
    }

    public final int getScreenOrientation() {
        return sensor.getScreenOrientation();
    }

    /**
     * Moves the sensor from the initial mode 2 to mode 3; both take the bias-estimation path in
     * GyroSensorListener.
     */
    public final void enableFusionMode() {
        sensor.setFusionMode(3);
    }

}
