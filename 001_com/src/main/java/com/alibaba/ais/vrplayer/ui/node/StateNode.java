package com.alibaba.ais.vrplayer.ui.node;

import android.content.Context;

import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with named states and the transitions between them, each fired by an event: the gaze
 * entering ("focus_enter") or leaving ("focus_leave") it, or any event fired by name. While a
 * transition runs the node has no current state; it ends after the frame it started in.
 */
public abstract class StateNode extends UINode {
    private final List<StateTransition> transitions = new ArrayList<StateTransition>();
    private State currentState;
    private StateTransition currentTransition;

    public StateNode(Context context, Geometry geometry, Transformation transformation) {
        super(context, transformation);
        setGeometry(geometry);
    }

    protected abstract State getDefaultState();

    public final State getCurrentState() {
        if (currentState == null && currentTransition == null) {
            currentState = getDefaultState();
        }
        return currentState;
    }

    public final StateTransition getCurrentTransition() {
        return currentTransition;
    }

    public final StateTransition.Builder addTransition() {
        return new StateTransition.Builder(transitions);
    }

    /** Starts the transition the event names from the current state; false when there is none. */
    public final boolean fireEvent(String event) {
        State from = getCurrentState();
        if (from == null) {
            return false;
        }
        for (StateTransition transition : transitions) {
            if (transition.from == from && transition.event.equals(event)) {
                currentTransition = transition;
                currentState = null;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFocusEvent(FocusEvent event) {
        if (FocusEvent.ON_ENTER == event.action) {
            return fireEvent("focus_enter");
        }
        if (FocusEvent.ON_LEAVE == event.action) {
            return fireEvent("focus_leave");
        }
        return false;
    }

    @Override
    protected void updateTree(Matrix4 viewMatrix, Matrix4 projectionMatrix, Matrix4 localMatrix,
                              Matrix4 parentWorldMatrix, long updateDuration) {
        StateTransition running = currentTransition;
        super.updateTree(viewMatrix, projectionMatrix, localMatrix, parentWorldMatrix, updateDuration);
        if (running != null && running == currentTransition) {
            currentState = running.to;
            currentTransition = null;
        }
    }

    public static class State {
        public final String name;

        public State(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
