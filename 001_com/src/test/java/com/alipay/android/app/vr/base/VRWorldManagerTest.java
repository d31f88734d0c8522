package com.alipay.android.app.vr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alipay.android.app.vr.base.node.BaseUINode;
import com.alipay.android.app.vr.base.scene.VRBaseScene;
import com.alipay.android.app.vr.base.scene.VRSceneManager;
import com.alipay.android.app.vr.base.world.VRWorldBase;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class VRWorldManagerTest {
    private static final float[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

    static final class Button extends BaseUINode {
        int taps;

        Button(Activity activity) {
            super(activity);
        }

        @Override
        public void onTap() {
            taps++;
        }
    }

    static final class Scene extends VRBaseScene {
        final Button button;
        final AbstractNode overlay;

        Scene(Activity activity) {
            button = new Button(activity);
            overlay = new BaseUINode(activity);
        }

        @Override
        public AbstractNode getMainNode() {
            return button;
        }

        @Override
        public AbstractNode getOverlayNode() {
            return overlay;
        }

        @Override
        protected void onStart() {
        }
    }

    static final class World extends VRWorldBase {
        final Scene first;
        VRSceneManager scenes;

        World(Activity activity) {
            first = new Scene(activity);
        }

        @Override
        protected void onCreate() {
            scenes = new VRSceneManager(getContext(), getUIManager(), this);
            scenes.loadScene(createScene());
        }

        @Override
        public VRBaseScene createScene() {
            return first;
        }

        @Override
        protected void onDestroy() {
        }

        @Override
        public void onModeChanged(int mode) {
        }
    }

    private static void tap(TouchEventProcessor touch) {
        long now = SystemClock.uptimeMillis();
        touch.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        touch.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void frame(UIManager manager) throws InterruptedException {
        Thread.sleep(5);
        manager.notifyRenderFrame(IDENTITY, IDENTITY, IDENTITY, 1, 1, 1);
    }

    @Test
    public void worldShowsItsSceneTapsReachItAndTheNextSceneTakesItsPlace() throws Exception {
        Thread.currentThread().setName("main");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIManager uiManager = new UIManager(activity);
        uiManager.notifySurfaceChanged(100, 100);
        VRWorldManager.getInstance().init(activity, uiManager, null);
        World world = new World(activity);
        VRWorldManager.getInstance().setWorld(world);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(world, VRWorldManager.getInstance().getWorld());
        assertTrue(world.getRootNode().getChildren().contains(world.first.button));

        TouchEventProcessor touch = new TouchEventProcessor(uiManager, activity);
        tap(touch);
        assertEquals(1, world.first.button.taps);

        Scene second = new Scene(activity);
        world.scenes.loadScene(second);
        shadowOf(Looper.getMainLooper()).idle();
        frame(uiManager);
        frame(uiManager);
        assertSame(second, world.scenes.currentScene);
        assertEquals(2, world.getRootNode().getChildren().size());
        tap(touch);
        assertEquals(1, world.first.button.taps);
        assertEquals(1, second.button.taps);
        VRWorldManager.getInstance().release();
    }
}
