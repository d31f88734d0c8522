/*
 * Turns raw touch events on the VR scene into UI focus and tap notifications. Each event is first
 * fed to a `GestureDetector` whose `TouchGestureListener` calls back into `notifyWorldTree` on a
 * single tap. The switch then handles touch down and up. On touch down, `UIManager.pick` records
 * the nodes under the finger in `touchedNodes` and each `BaseUINode` among them receives a
 * `FocusEvent` of type 1. On touch up, those same nodes get type 3 and the list is cleared. The
 * order matters: because the detector sees the up event before the switch clears `touchedNodes`,
 * the tap callback still finds the touch-down pick.
 */
package com.alipay.android.app.vr.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alibaba.ais.vrplayer.interf.event.TouchEventHandler;
import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alipay.android.app.vr.base.node.BaseUINode;
import com.alipay.android.app.vr.base.world.VRWorldManager;

import java.util.List;

/**
 * 
 * 封装 gesture operation and ui operation.
 *
 */
public class TouchEventProcessor implements TouchEventHandler{

    private UIManager uiManager;
    private GestureDetector gestureDetector;
    List<AbstractNode> touchedNodes;
    
    public TouchEventProcessor(UIManager uiManager, Context context) {
        this.uiManager = uiManager;
        gestureDetector = new GestureDetector(context,new TouchGestureListener(this));
    }
    
    /**
     * Depth-first walk that calls `onTap` on a parent before its children; every `BaseUINode` in
     * the tree is notified, not only the tapped one.
     */
    private void notifyNodeTree(AbstractNode node) {
         if(null!= node) {
        	 if( node instanceof BaseUINode) {
        		 ((BaseUINode)node).onTap();
        	 }
        	 node.getChildren();
        	 if(node.getChildren().size() > 0 ) {
        		 for(AbstractNode dobj : node.getChildren()) {
        			 notifyNodeTree(dobj);
        		 }
        	 }
         }
         
    }

    // Walks the node tree of the current world, if there is one.
    static void notifyWorldTree(TouchEventProcessor processor) {
        if (VRWorldManager.getInstance().getWorld() != null && VRWorldManager.getInstance().getWorld().getRootNode() != null) {
            processor.notifyNodeTree(VRWorldManager.getInstance().getWorld().getRootNode());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // `getAction` also carries pointer-index bits, so secondary-pointer down and up events do
        // not match these cases and fall to the default branch.
        int actionCode = event.getAction();
        gestureDetector.onTouchEvent(event);
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // The picked list is kept across events so the matching up event can address
                // exactly the nodes that received the down focus.
                touchedNodes = uiManager.pick(x, y);
                for (AbstractNode node : touchedNodes) {
                	if( node instanceof BaseUINode) {
                		((BaseUINode)node).dispatchFocus(new FocusEvent(1, System.currentTimeMillis()));
                	}
                }
                break;
            case MotionEvent.ACTION_UP:
                for (AbstractNode node : touchedNodes) {
                	if( node instanceof BaseUINode) {
                		((BaseUINode)node).dispatchFocus(new FocusEvent(3, System.currentTimeMillis()));
                	}
                }
                // Cleared after the up event, so a single tap finishes with no remembered nodes.
                touchedNodes = null;
                break;
            default:
                break;

        }
        // Always reports the event as not consumed.
        return false;
    }

}
