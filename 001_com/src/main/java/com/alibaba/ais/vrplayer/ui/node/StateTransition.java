package com.alibaba.ais.vrplayer.ui.node;

import java.util.List;

/**
 * One way from a state to another, taken on a named event.
 */
public final class StateTransition {
    public final StateNode.State from;
    public final StateNode.State to;
    public final String event;

    private StateTransition(StateNode.State from, StateNode.State to, String event) {
        this.from = from;
        this.to = to;
        this.event = event;
    }

    public static final class Builder {
        private final List<StateTransition> target;
        private StateNode.State from;
        private StateNode.State to;
        private String event;

        Builder(List<StateTransition> target) {
            this.target = target;
        }

        public Builder from(StateNode.State state) {
            from = state;
            return this;
        }

        public Builder to(StateNode.State state) {
            to = state;
            return this;
        }

        public Builder event(String name) {
            event = name;
            return this;
        }

        public StateTransition build() {
            StateTransition transition = new StateTransition(from, to, event);
            target.add(transition);
            return transition;
        }
    }
}
