/*
 * Time-driven animations that map the current time to a 0..1 progress ratio and pass it to a
 * subclass through onUpdate. The caller passes update a start time and either an explicit clock
 * value or 0; with 0, the animation advances its own clock. The return value tells the caller
 * whether to keep driving the animation. RepeatMode chooses whether odd cycles run forward again
 * or backward. AnimationStream is itself an animation: it orders child animations by their
 * dependencies, shifts each child's offset to its computed start, and drives the running children
 * from its own clock.
 */
package com.alibaba.ais.vrplayer.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractAnimation {
    private final UIManager uiManager;

    /**
     * Length of one cycle, in the units of the times passed to update; repeatCount cycles together
     * give the active span.
     */
    private long duration = 1000;
    private int repeatCount = 1;
    private RepeatMode repeatMode = RepeatMode.RESTART;
    /**
     * Extra delay added to the start time in update; AnimationStream writes each child's computed
     * start into it.
     */
    private long offset;

    /**
     * Number of cycle boundaries update has crossed; its parity picks the direction in REVERSE
     * mode.
     */
    private int cycleCount;
    private boolean paused;
    /**
     * Clock value from the previous update call; update compares it with the new value to detect
     * crossing the start, the end or a cycle boundary.
     */
    private long lastTime;

    public AbstractAnimation(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public final AbstractAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public final AbstractAnimation setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public void reset() {
        cycleCount = 0;
        lastTime = 0;
        paused = false;
    }

    /**
     * In RESTART mode the ratio passes through unchanged; in REVERSE mode it is mirrored on odd
     * cycles, so 0.25 during cycle 1 becomes 0.75.
     */
    private float adjustForRepeat(float ratio) {
        boolean restartingAnimation = RepeatMode.RESTART == repeatMode;
        boolean isEvenCycle = restartingAnimation || 0 == cycleCount % 2;
        if (!isEvenCycle) {
            ratio = 1.0f - ratio;
        }
        return ratio;
    }

    protected abstract void onUpdate(float ratio, long updateDuration);

    /**
     * Returns false only when paused before the start or unpaused after the end, after applying
     * the matching end ratio and handing itself to the UIManager; every other path returns true.
     * AnimationStream drops a child from its running list once this returns false.
     */
    public final boolean update(long updateDuration, long elapsedTime, long mockElapsedTime) {
        // The effective start is the caller's start time shifted by this animation's own offset.
        elapsedTime += offset;
        // Without an explicit time, advance the own clock (backwards while paused)
        if (0 == mockElapsedTime) {
            if (paused) {
                mockElapsedTime = lastTime - updateDuration;
            } else {
                mockElapsedTime = lastTime + updateDuration;
            }
        }

        // previous must be read before lastTime is overwritten, so the pair (previous, new)
        // describes the interval this call covers.
        final long previous = lastTime;
        lastTime = mockElapsedTime;

        // The whole interval lies at or before the start, so nothing plays yet.
        if (mockElapsedTime <= elapsedTime && previous <= elapsedTime) {
            if (paused) {
                onUpdate(adjustForRepeat(0.0f), updateDuration);
                if (uiManager != null) {
                    uiManager.addAnimation(this);
                }
                return false;
            }
            return true;
        }

        // With repeatForever this is duration times Integer.MAX_VALUE, computed in long so
        // ordinary durations do not wrap.
        final long stopTime = elapsedTime + duration * repeatCount;
        if (mockElapsedTime >= stopTime && previous >= stopTime) {
            if (paused) {
                return true;
            }
            onUpdate(adjustForRepeat(1.0f), updateDuration);
            if (uiManager != null) {
                uiManager.addAnimation(this);
            }
            return false;
        }

        // The interval just crossed the start (or, below, the end), so the ratio snaps exactly to
        // 0 or 1 instead of interpolating.
        if (previous <= elapsedTime && mockElapsedTime >= elapsedTime) {
            onUpdate(adjustForRepeat(0.0f), updateDuration);
            return true;
        }

        if (previous <= stopTime && mockElapsedTime >= stopTime) {
            onUpdate(adjustForRepeat(1.0f), updateDuration);
            return true;
        }

        // The cycle index comes from clock values with the offset removed. With repeatForever,
        // duration 1000, previous 900 and new 1100 give indices 0 and 1, so this frame ends the
        // cycle at ratio 1 and increments cycleCount.
        final long timeSinceStart = mockElapsedTime - offset;
        final long periodsSinceStart = (previous - offset) / duration;

        if (timeSinceStart / duration != periodsSinceStart) {
            onUpdate(adjustForRepeat(1.0f), updateDuration);
            cycleCount ++;
            return true;
        }

        // Fraction of the current cycle: a clock of 1250 with duration 1000 gives 0.25, which is
        // mirrored to 0.75 on an odd cycle in REVERSE mode.
        final float percent = (float) (timeSinceStart % duration) / duration;
        onUpdate(adjustForRepeat(percent), updateDuration);
        return true;
    }

    /**
     * Clears progress, then posts a task to the UIManager instead of registering directly; needs a
     * non-null UIManager.
     */
    public final void start() {
        reset();
        uiManager.post(new AddAnimationTask(uiManager, this));
    }

    public final void register() {
        uiManager.addAnimation(this);
    }

    /**
     * While paused and driven by its own clock, update moves lastTime backwards by each frame's
     * duration, so the animation rewinds toward its start.
     */
    public final void togglePause() {
        paused = !paused;
    }

    public final AbstractAnimation repeatForever() {
        this.repeatCount = Integer.MAX_VALUE;
        return this;
    }

    /**
     * Groups child animations. Entries and dependencies are collected first, reset turns them into
     * the ordered ready list, and onUpdate drives the children in running from the stream's clock.
     */
    public static class AnimationStream extends AbstractAnimation {
        private final List<StreamEntry> ready = new ArrayList<>();
        private final List<StreamEntry> running = new ArrayList<>();
        /**
         * Alias of this, used where the stream reads its own inherited private fields.
         */
        private final AbstractAnimation self = this;

        private final Map<AbstractAnimation, StreamEntry> entries = new HashMap<>();
        private Set<Dependency> dependencies = new HashSet<>();

        /**
         * pendingCount is how many triggers must be placed before this entry; endTime is the
         * latest end reached from those triggers, which becomes its start.
         */
        private static final class StreamEntry {
            private final AbstractAnimation animation;
            private int pendingCount;
            private long endTime;

            private StreamEntry(AbstractAnimation animation) {
                this.animation = animation;
            }
        }

        /**
         * Inner class so its constructor can register the animation in the stream's entries map.
         * Equality and hash use only trigger and target, so a set keeps one dependency per pair.
         */
        public class Dependency {
            private StreamEntry trigger;
            private StreamEntry target;
            private StreamEntry entry;

            /**
             * Reuses the animation's existing StreamEntry or creates and stores one, so each
             * animation has one entry per stream.
             */
            private Dependency(AbstractAnimation dependent) {
                StreamEntry dependentEntry = entries.get(dependent);
                if (dependentEntry == null) {
                    dependentEntry = new StreamEntry(dependent);
                    entries.put(dependent, dependentEntry);
                }
                entry = dependentEntry;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o){
                    return true;
                }
                if (o == null || getClass() != o.getClass()){
                    return false;
                }
                Dependency that = (Dependency) o;
                if (trigger != null ? !trigger.equals(that.trigger) : that.trigger != null) {
                    return false;
                }
                return target != null ? target.equals(that.target) : that.target == null;
            }

            @Override
            public int hashCode() {
                int result = trigger != null ? trigger.hashCode() : 0;
                result = 31 * result + (target != null ? target.hashCode() : 0);
                return result;
            }
        }

        public AnimationStream(UIManager uiManager) {
            super(uiManager);
            // Duration -1 marks that reset must compute the stream's length from the children's
            // end times.
            self.setDuration(-1);
        }

        /**
         * Creating the dependency is enough to add the trigger animation to the stream's entries.
         */
        public final Dependency dependencyOn(AbstractAnimation trigger) {
            return new Dependency(trigger);
        }

        @Override
        public final void reset() {
            // The sequence is built only when nothing is running and nothing is prepared yet;
            // later resets reuse the prepared ready list.
            if (running.isEmpty()) {
                if (ready.isEmpty()) {
                    // Move entries into the ready list once nothing they wait for is pending
                    Collection<StreamEntry> sequencedEntries = entries.values();
                    List<StreamEntry> dependencyFreeEntries = ready;
                    // Sweeps the remaining entries again and again, moving each entry whose
                    // pendingCount is 0 into ready. Removing through the values view also removes
                    // the entry from the map, so the loop ends once every entry is placed.
                    while (!sequencedEntries.isEmpty()) {
                        for (Iterator<StreamEntry> iterator = sequencedEntries.iterator(); iterator.hasNext(); ) {
                            StreamEntry candidate = iterator.next();
                            if (candidate.pendingCount == 0) {
                                for (Dependency dependency : dependencies) {
                                    if (dependency.trigger.equals(candidate)) {
                                        dependency.target.pendingCount--;
                                        long startTime = candidate.endTime;
                                        long candidateDuration = candidate.animation.duration;
                                        long candidateRepeat = candidate.animation.repeatCount;
                                        long candidateOffset = candidate.animation.offset;
                                        // A target starts no earlier than the latest end of its
                                        // triggers: a trigger at 0 with duration 500, one cycle
                                        // and offset 0 gives the target an endTime of at least
                                        // 500.
                                        dependency.target.endTime = Math.max(dependency.target.endTime, startTime + candidateDuration * candidateRepeat + candidateOffset);
                                    }
                                }
                                iterator.remove();
                                dependencyFreeEntries.add(candidate);
                            }
                        }
                    }
                    entries.clear();
                    dependencies.clear();

                    // A duration of -1 means: span the whole sequence
                    if (-1 == self.duration) {
                        long totalSequenceTime = 0;
                        for (StreamEntry readyEntry : ready) {
                            readyEntry.animation.offset += readyEntry.endTime;
                            long endTime = readyEntry.animation.offset + readyEntry.animation.duration * readyEntry.animation.repeatCount;
                            if (endTime > totalSequenceTime) {
                                totalSequenceTime = endTime;
                            }
                        }
                        setDuration(totalSequenceTime);
                    }
                }
                running.addAll(ready);
            }

            for (StreamEntry readyEntry : ready) {
                readyEntry.animation.reset();
            }

            super.reset();
        }

        @Override
        protected final void onUpdate(float ratio, long updateDuration) {
            // The stream's own ratio is ignored. Each child gets the stream's offset as its start
            // and the stream's current clock as its explicit time, and is removed once its update
            // returns false. While the stream's clock reads 0, children advance their own clocks.
            for (Iterator<StreamEntry> iterator = running.iterator(); iterator.hasNext(); ) {
                StreamEntry streamEntry = iterator.next();
                if (!streamEntry.animation.update(updateDuration, self.offset, self.lastTime)) {
                    iterator.remove();
                }
            }
        }
    }

    public enum RepeatMode {
        RESTART, REVERSE
    }
}
