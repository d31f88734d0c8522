package com.alibaba.ais.vrplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.alibaba.ais.vrplayer.impl.base.Animation;
import com.alibaba.ais.vrplayer.impl.render.video.StereoRender;
import com.alibaba.ais.vrplayer.impl.view.PanoVideoGLSurfaceView;
import com.alibaba.ais.vrplayer.impl.view.StereoVideoGLSurfaceView;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.animation.TranslateAnimation;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alibaba.ais.vrplayer.ui.node.WaterNode;
import com.alibaba.ais.vrplayer.util.HeadTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VrPlayerTest {
    private static final float[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

    private void frame(UIManager manager) throws InterruptedException {
        Thread.sleep(20);
        manager.notifyRenderFrame(IDENTITY, IDENTITY, IDENTITY, 0, 0, 0);
    }

    @Test
    public void nodeMovedByAnAnimationIsPickedWhereItNowStands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UIManager manager = new UIManager(context);
        manager.notifySurfaceChanged(100, 100);
        UINode node = new UINode(context);
        node.setGeometry(Rectangle.create(0.5f, 0.5f));
        manager.addNode(node);
        TranslateAnimation move = new TranslateAnimation(manager);
        move.setFrom(new Vector3(0, 0, 0)).setTo(new Vector3(0.6f, 0, 0)).setTarget(node.getTransformation());
        move.setDuration(100);
        frame(manager);
        frame(manager);
        assertTrue(node.isAttached());
        assertEquals(1, manager.pick(50, 50).size());

        move.start();
        for (int i = 0; i < 12; i++)
            frame(manager);
        assertEquals(0, manager.pick(50, 50).size());
        assertEquals(node, manager.pick(80, 50).get(0));
    }

    @Test
    public void anEyeOffCentreStillLooksStraightAhead() throws Exception {
        UIManager manager = new UIManager(RuntimeEnvironment.getApplication());
        manager.notifySurfaceChanged(100, 100);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(20);
            manager.notifyRenderFrame(IDENTITY, IDENTITY, IDENTITY, -0.03f, 0, 0);
        }
        assertArrayEquals(new float[] { 0, 0, 1, 0 }, manager.getViewDirection(), 0.0001f);
    }

    @Test
    public void anAnimationStartedAgainRunsForItsDurationOnceMore() throws Exception {
        Animation animation = new Animation(new int[] { 3, 7 });
        animation.setDuration(0.2f);
        animation.start();
        animation.update(true);
        Thread.sleep(250);
        animation.update(true);
        assertArrayEquals(new int[] { 7, 3 }, animation.getEndpoints());

        animation.start();
        animation.update(true);
        Thread.sleep(20);
        animation.update(true);
        assertTrue(animation.getProgress() > 0 && animation.getProgress() < 1);
    }

    /** The last colour handed to a shader, as the GPU would get it. */
    @Implements(GLES20.class)
    public static class ShadowColourUniform extends ShadowGLES20 {
        static float alpha = -1;

        @Implementation
        protected static void glUniform4f(int location, float red, float green, float blue, float alpha) {
            ShadowColourUniform.alpha = alpha;
        }
    }

    @Test
    @Config(shadows = ShadowColourUniform.class)
    public void aWaterNodeFadedToAQuarterIsDrawnAtAQuarter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UIManager manager = new UIManager(context);
        manager.notifySurfaceChanged(100, 100);
        WaterNode water = new WaterNode(context, null, Rectangle.create(0.5f, 0.5f));
        water.setColor(0xFF2080FF);
        water.setAlpha(0.25f);
        manager.addNode(water);
        frame(manager);
        frame(manager);
        assertEquals(0.25f, ShadowColourUniform.alpha, 0.001f);
    }

    @Test
    public void headTurnsAsFarAsTheGyroscopeSays() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyro);
        HeadTracker tracker = new HeadTracker(context);
        tracker.setTrackingMode(2);
        tracker.start();

        long t = 1000000000L;
        sensors.sendSensorEventToListeners(gyroEvent(gyro, t));
        float[] before = new float[16];
        tracker.getHeadMatrix(before);
        // 1 rad/s about the device's z axis for half a second
        for (int i = 1; i <= 50; i++)
            sensors.sendSensorEventToListeners(gyroEvent(gyro, t + i * 10000000L));
        float[] after = new float[16];
        tracker.getHeadMatrix(after);

        float[] inverse = new float[16];
        float[] turn = new float[16];
        Matrix.invertM(inverse, 0, before, 0);
        Matrix.multiplyMM(turn, 0, after, 0, inverse, 0);
        double angle = Math.acos((turn[0] + turn[5] + turn[10] - 1) / 2);
        assertEquals(0.5, angle, 0.02);
    }

    @Test
    public void gyroDriftMeasuredAtRestNoLongerTurnsTheHead() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(gyro);
        sensors.addSensor(accel);
        HeadTracker tracker = new HeadTracker(context);
        tracker.setTrackingMode(2);
        tracker.start();

        long t = 1000000000L;
        float[] before = new float[16];
        for (int i = 0; i <= 250; i++) {
            // lying still: gravity only, and a gyro that reads 0.05 rad/s about z
            long now = t + i * 10000000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setTimestamp(now)
                    .setValues(new float[] { 0, 0, 9.81f }).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(now)
                    .setValues(new float[] { 0, 0, 0.05f }).build());
            if (i == 200)
                tracker.getHeadMatrix(before);
        }
        float[] after = new float[16];
        tracker.getHeadMatrix(after);
        float[] inverse = new float[16];
        float[] turn = new float[16];
        Matrix.invertM(inverse, 0, before, 0);
        Matrix.multiplyMM(turn, 0, after, 0, inverse, 0);
        // uncorrected, the half second would turn the head by 0.025 rad
        assertEquals(0.0, Math.acos(Math.min(1.0, (turn[0] + turn[5] + turn[10] - 1) / 2)), 0.005);
    }

    @Test
    public void touchModeOnAnUpsideDownScreenStillGivesAView() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        HeadTracker tracker = new HeadTracker(RuntimeEnvironment.getApplication());
        tracker.setTrackingMode(1);
        float[] view = new float[16];
        tracker.getHeadMatrix(view);
        assertEquals(1f, view[0], 0.001f);
    }

    /** A touch of one or more fingers at x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragTurnsAPanoramaPinchZoomsItAndAStereoVideoPassesTouchesOn() {
        Context context = RuntimeEnvironment.getApplication();
        final HeadTracker tracker = new HeadTracker(context);
        tracker.setTrackingMode(1);
        final float[] zoom = new float[1];
        PanoVideoGLSurfaceView pano = new PanoVideoGLSurfaceView(new StereoRender() {
            @Override
            public HeadTracker getHeadTracker() {
                return tracker;
            }

            @Override
            public void setScale(float scale) {
                zoom[0] = scale;
            }
        }, context, 2);
        pano.updateWidth(1800);
        pano.updateHeight(900);
        float[] before = new float[16];
        tracker.getHeadMatrix(before);
        // a tenth of the width is 18 degrees of the 180 the view spans
        pano.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 900, 450));
        pano.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 720, 450));
        float[] after = new float[16];
        tracker.getHeadMatrix(after);
        float[] inverse = new float[16];
        float[] turn = new float[16];
        Matrix.invertM(inverse, 0, before, 0);
        Matrix.multiplyMM(turn, 0, after, 0, inverse, 0);
        assertEquals(Math.toRadians(18), Math.acos((turn[0] + turn[5] + turn[10] - 1) / 2), 0.001);

        pano.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 720, 450, 820, 450));
        pano.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 720, 450, 970, 450));
        assertEquals(2.5f, zoom[0], 0.001f);

        StereoVideoGLSurfaceView stereo = new StereoVideoGLSurfaceView(context);
        final ArrayList<MotionEvent> passed = new ArrayList<MotionEvent>();
        stereo.setOnTouchEventListener(event -> passed.add(event));
        MotionEvent tap = touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(stereo.onTouchEvent(tap));
        assertEquals(tap, passed.get(0));
    }

    @Test
    public void anArrowKeyTurnsTheViewTheWayADragTheOtherWayUndoes() {
        Context context = RuntimeEnvironment.getApplication();
        final HeadTracker tracker = new HeadTracker(context);
        tracker.setTrackingMode(1);
        PanoVideoGLSurfaceView pano = new PanoVideoGLSurfaceView(new StereoRender() {
            @Override
            public HeadTracker getHeadTracker() {
                return tracker;
            }
        }, context, 2);
        pano.updateWidth(1800);
        pano.updateHeight(900);
        float[] before = new float[16];
        tracker.getHeadMatrix(before);
        // one key step is 3 degrees: 15 px of the height, 30 px of the width
        pano.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        pano.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 900, 450));
        pano.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 465));
        float[] after = new float[16];
        tracker.getHeadMatrix(after);
        assertArrayEquals(before, after, 0.0001f);
        pano.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        pano.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 900, 450));
        pano.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 930, 450));
        tracker.getHeadMatrix(after);
        assertArrayEquals(before, after, 0.0001f);
    }

    private static android.hardware.SensorEvent gyroEvent(Sensor gyro, long timestamp) {
        return SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(timestamp)
                .setValues(new float[] { 0, 0, 1 }).build();
    }
}
