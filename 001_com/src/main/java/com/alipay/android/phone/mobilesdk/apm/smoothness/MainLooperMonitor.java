/*
 * Measures main-thread jank by installing itself as the main Looper's message Printer and timing
 * each dispatch between the '>' and '<' log lines. Busy time collects in currentLag until a
 * Choreographer frame message runs or the queue has no due message. recordFrame then weights that
 * run, credits active units held by SmoothnessEventHandler, and folds it into totalLag and
 * monitoredTime through accumulateLag. Each full minute of monitored time becomes a 0–100 score,
 * merged into a running average kept in SharedPreferences in one of two slots, chosen by whether
 * the current scene is a tiny app; getAndClearScore and getAndClearTinyAppScore hand that average
 * out and clear it. start and stop must run on the main thread, and monitoring only switches on
 * while useVsync is still true after initVsyncFlag.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;
import android.view.Choreographer;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@TargetApi(16)
public class MainLooperMonitor implements Printer {

	/**
	 * Static set shared by all instances; clearSuppressedNames empties it under the instance lock.
	 */
	static Set<String> suppressedNames = Collections.synchronizedSet(new HashSet<String>());
	private Looper mainLooper;

	private static MainLooperMonitor instance;

	/**
	 * 是否使用Vsync，默认为true，由initVsyncFlag在开始采集前做校正
	 */
    public boolean useVsync = true;
    public Context context;

    /**
     * 设备是否已经监听。如果useVsync为false，则永久为false
     */
    boolean monitoring = false;
	/**
	 * Repeating APMTimer job created by start and unregistered by stop; null means none is
	 * registered, so repeated starts never register a second one.
	 */
	private APMTimerJob samplingJob = null;

    /**
     * 停止采集
     */
	public final void stop(){
        // Order matters: the printer is detached first so no further dispatch is timed, and
        // dispatchStartTime is zeroed. recordFrame(true) then flushes the open run while
        // monitoring is still true, so accumulateLag takes its weighted branch. mandatory=true
        // keeps recordFrame from calling stop again.
        synchronized(this){
            if (!isMainThread()) {
                throw new RuntimeException("stopCal called outside main thread");
            }
            if (isMonitoring()) {
                mainLooper.setMessageLogging(null);
                this.resetDispatchStart();
                recordFrame(true);
                setMonitoring(false);
            }
			// Runs whether or not monitoring was on.
			if (samplingJob != null){
				APMTimer.getInstance().unregister(samplingJob);
				samplingJob = null;
			}
        }
	}

	/**
	 * 开始采集。如果useVsync为false，则不会启动采集
	 * @param info 采集参数 格式: "<scene>|<appId>|<0/1>"
	 */
	public final void start(String info){
        synchronized (this) {
			// When shouldWriteLog holds, start does nothing once shouldSkipReport returns false,
			// that is once ten windows have been counted today.
			if (APMUtil.shouldWriteLog() && !this.shouldSkipReport()) {
				return;
			}
			if (!useVsync){
                return;
            }
            if (!isMainThread()) {
                throw new RuntimeException("startCal called outside main thread");
            }
            // Example: "scene|app1|1" gives scene "scene", appId "app1" and isTinyApp true. A
            // string that does not split into exactly three parts is ignored and leaves monitoring
            // as it was.
            String[] infos = info.split("\\|");
            if(infos.length == 3){
                scene = infos[0];
                appId = infos[1];
                isTinyApp = "1".equals(infos[2]);

                // A repeated start only updates scene, appId and isTinyApp; timing state is reset
                // only on the first start after a stop.
                if (!isMonitoring()) {
                    setMonitoring(true);
                    // Zeroing dispatchStartTime means a message already running when the printer
                    // is installed, whose '>' was never seen, adds no lag on its '<'.
                    resetDispatchStart();
                    monitorStartTime = SystemClock.elapsedRealtime();
                    mainLooper.setMessageLogging(this);
                }
                if (samplingJob == null){
                    samplingJob = new SamplingTimerTask(this, (byte) 0);
                    APMTimer.getInstance().registerRepeating(samplingJob, 0L, 250L);
                }
            }
		}
	}

    /**
     * Ignored when useVsync is false, so monitoring can never become true in that case.
     */
    private void setMonitoring(boolean monitoring){
        synchronized(this) {
            if (useVsync) {
                this.monitoring = monitoring;
            }
        }
    }

    private boolean isMonitoring() {
        synchronized (this) {
            return this.monitoring;
        }
    }

	/**
	 * Called at every frame boundary. While monitoring, a run counts only if it lasted at least
	 * 200 ms, and it is added weighted (600 ms adds 900). monitoredTime grows by the time since
	 * the previous mark, and the mark then moves to now. When not monitoring, lag is added
	 * unweighted and the mark is cleared, so the next monitored interval starts fresh.
	 */
	private void accumulateLag() {
		synchronized (this){
			if (this.isMonitoring()) {
				if (this.currentLag >= 200) {
					this.totalLag += SmoothnessUtil.getLagWeight(this.currentLag);
				}
				this.currentLag = 0;

				if(monitorStartTime > 0){
					this.monitoredTime += SystemClock.elapsedRealtime() - monitorStartTime;
				}
				monitorStartTime = SystemClock.elapsedRealtime();
			} else {
				this.totalLag += this.currentLag;
				this.currentLag = 0;
				this.monitorStartTime = 0;
			}
		}
	}

	/**
	 * Starts a new one-minute window after a valid score has been merged.
	 */
	private void resetCounters(){
		synchronized (this){
			currentLag = 0L;
			totalLag = 0L;
			monitoredTime = 0L;
		}
	}
    /**
     * When true at the next frame boundary, recordFrame takes 900 ms off the run and gives no unit
     * credit; it is cleared at every boundary.
     */
    public boolean hasPendingLag = false;

	// region Get Score
	static long frameThreshold = 2500;

	private static boolean isValidScore(long score) {
		return score >= 0L && score <= 100L;
	}

	/**
	 * Long.MAX_VALUE means no score is held. A count of -1 means the slot has not yet been loaded
	 * from preferences, and 0 means it was loaded but is empty. The tinyApp pair means the same
	 * for the tiny-app slot.
	 */
	private long storedScore = Long.MAX_VALUE;
	private int scoreCount = -1;
	private long tinyAppStoredScore = Long.MAX_VALUE;
	private int tinyAppScoreCount = -1;

	/**
	 * Exchanges the two slots so recordFrame's single merge path can update the tiny-app average.
	 * It must be called again afterwards to restore them, and both calls happen under the class
	 * lock.
	 */
	private void swapTinyAppScore() {
		long score = storedScore;
		storedScore = tinyAppStoredScore;
		tinyAppStoredScore = score;
		int count = scoreCount;
		scoreCount = tinyAppScoreCount;
		tinyAppScoreCount = count;
	}

	/**
	 * Prefers the persisted value and falls back to memory if preferences fail, then clears both.
	 * scoreCount becomes 0, not -1, so the next minute starts a fresh average without rereading
	 * preferences. Returns null when no valid score was stored, for example Long.MAX_VALUE.
	 */
	public final String getAndClearScore(){
		synchronized (MainLooperMonitor.class){
			long savedScore;

			try {
				savedScore = APMUtil.getPreferences(context).getLong("SMOOTHNESS_SCORE", this.storedScore);
			}catch (Exception e){
				savedScore = this.storedScore;
			}

			try {
				this.storedScore = Long.MAX_VALUE;
				this.scoreCount = 0;
				APMUtil.getPreferences(context).edit().remove("SMOOTHNESS_SCORE").apply();
			}catch (Exception e){
				LoggerFactory.getTraceLogger().error("MainLooperMonitor", "reset StoredScore Failed", e);
			}

			if(!isValidScore(savedScore)){
				return null;
			}else{
				return String.valueOf(savedScore);
			}
		}
	}

	/**
	 * Same as getAndClearScore, for the tiny-app slot and its key.
	 */
	public final String getAndClearTinyAppScore(){
		synchronized (MainLooperMonitor.class){
			long savedScore;

			try {
				savedScore = APMUtil.getPreferences(context).getLong("TINYAPP_SMOOTHNESS_SCORE", this.tinyAppStoredScore);
			}catch (Exception e){
				savedScore = this.tinyAppStoredScore;
			}

			try {
				this.tinyAppStoredScore = Long.MAX_VALUE;
				this.tinyAppScoreCount = 0;
				APMUtil.getPreferences(context).edit().remove("TINYAPP_SMOOTHNESS_SCORE").apply();
			}catch (Exception e){
				LoggerFactory.getTraceLogger().error("MainLooperMonitor", "reset StoredScore Failed", e);
			}

			if(!isValidScore(savedScore)){
				return null;
			}else{
				return String.valueOf(savedScore);
			}
		}
	}

	/**
	 * The first caller's context is kept for the life of the process; later contexts are ignored.
	 */
	public static MainLooperMonitor getInstance(Context context) {
		synchronized (MainLooperMonitor.class) {
			if (null == instance) {
				instance = new MainLooperMonitor(context);
			}
			return instance;
		}
	}
	// endregion

	// region message printer

	String scene;
    String appId;
    boolean isTinyApp;

	@Override
	public void println(String x) {
		// Looper 分发消息前后分别打印以 '>' 和 '<' 开头的日志
		if (!isMonitoring() || TextUtils.isEmpty(x)) {
			return;
		}
		
		// pendingDispatchTime mirrors the start only while a message runs; '<' zeroes it, so it is
		// non-zero only during a dispatch.
		if (x.startsWith(">")) {
			dispatchStartTime = SystemClock.elapsedRealtime();
			pendingDispatchTime = dispatchStartTime;
		} else if (x.startsWith("<")) {
			pendingDispatchTime = 0;
			// dispatchStartTime is 0 after start or stop, so an end line without a seen start adds
			// nothing.
			if (dispatchStartTime > 0) {
				currentLag += SystemClock.elapsedRealtime() - dispatchStartTime;

				// A frame message closes the run, so lag is measured per frame. For example,
				// messages of 80, 70 and 90 ms before a frame boundary make a 240 ms run, which
				// counts because it is at least 200.
				if (x.contains("android.view.Choreographer$FrameHandler")) {
					recordFrame(false);
					return;
				}

				// Otherwise the run also ends when nothing in the queue is due and the looper will
				// go idle. A reflection failure also yields null, which ends the run after every
				// message.
				if (this.getNextMessage() == null) {
					recordFrame(false);
				}
			}

		}

	}
	/**
	 * elapsedRealtime mark from which accumulateLag measures monitored time; 0 means there is no
	 * mark.
	 */
	private long monitorStartTime = 0;
	/**
	 * Milliseconds monitored in the current window; a score is produced once this reaches one
	 * minute.
	 */
	private long monitoredTime = 0L;
	/**
	 * Sum of weighted lag runs in the current window.
	 */
	private long totalLag = 0L;
	/**
	 * Raw dispatch milliseconds since the last frame boundary.
	 */
	private long currentLag = 0L;
	private long dispatchStartTime = 0L;
	private void resetDispatchStart() {
		synchronized (this){
			dispatchStartTime = 0L;
		}
	}
	long pendingDispatchTime = 0L;
	long lastSampleTime = 0L;

	/**
	 * Ends one lag run. mandatory is true only when called from stop, where it blocks a
	 * quota-triggered call back into stop.
	 */
	private void recordFrame(boolean mandatory) {
		synchronized (this){
			if(this.hasPendingLag) {
				// Takes 900 ms off and floors at 0: 1400 becomes 500, 700 becomes 0.
				if (currentLag >= 900) {
					currentLag -= 900;
				} else {
					currentLag = 0;
				}
			}
			// A run of 200 ms or more credits every active unit with its weighted value (1200 ms
			// adds 2700), unless the run had pending lag. SmoothnessEventHandler's class lock is
			// the one it holds while reporting and resetting units.
			if(currentLag >= 200) {
				SmoothnessEventHandler handler = SmoothnessEventHandler.getInstance(context);
				long lag = currentLag;
				boolean pendingLag = this.hasPendingLag;
				synchronized (SmoothnessEventHandler.class) {
					for (UnitTypeController typeController : handler.typeMap.values()) {
						for (UnitIdController unit : typeController.units.values()) {
							if (unit.active && !pendingLag) {
								unit.lagScore = (long) (unit.lagScore + SmoothnessUtil.getLagWeight(lag));
							}
						}
					}
				}
			}
			hasPendingLag = false;
			accumulateLag();
			// A minute of monitored time yields a score. A value outside 0..100, such as the -1
			// returned when weighted lag exceeds monitored time, is dropped without resetting the
			// window, so the window keeps growing.
			if (this.monitoredTime >= TimeUnit.MINUTES.toMillis(1)) {
        		double smoothnessScore = SmoothnessUtil.getSmoothnessScore2(totalLag, monitoredTime);
        		if(0 <= smoothnessScore && smoothnessScore <= 100){
        			LoggerFactory.getTraceLogger().info("MainLooperMonitor", "lastMinute smoothness score:" + smoothnessScore);
					synchronized (MainLooperMonitor.class) {
						if (isTinyApp) {
							swapTinyAppScore();
						}
						// Reads the persisted average for the active slot on first use; an invalid
						// or unreadable value leaves the slot empty.
						if (scoreCount == -1) { //lazy init
							try {
								SharedPreferences preferences = APMUtil.getPreferences(context);
								String key = this.isTinyApp ? "TINYAPP_SMOOTHNESS_SCORE" : "SMOOTHNESS_SCORE";
								storedScore = preferences.getLong(key, this.storedScore);
								if (MainLooperMonitor.isValidScore(storedScore)) {
									this.scoreCount = 1;
								} else {
									this.storedScore = Long.MAX_VALUE;
									this.scoreCount = 0;
								}
							} catch (Exception e) {
								this.storedScore = Long.MAX_VALUE;
								this.scoreCount = 0;
							}
						}
						if (this.storedScore == Long.MAX_VALUE) {
							this.storedScore = (long) smoothnessScore;
							scoreCount = 1;
						} else {
							// 加权平均，历史分权重为 已统计次数/(已统计次数+1)
							double weightedPre = (double) this.scoreCount / (1.0 + this.scoreCount);
							// Example: a stored 80 after 3 scores and a new 60 give 60·0.25 +
							// 80·0.75 = 75, with count 4. The new score is truncated to a long
							// before weighting.
							double sum = (long) smoothnessScore * (1.0 / (1.0 + this.scoreCount)) + (double) this.storedScore * weightedPre;
							this.storedScore = (long) sum;
							this.scoreCount++;
						}
						this.resetCounters();
						try {
							SharedPreferences preferences = APMUtil.getPreferences(context);
							// Tiny-app scores are saved together with the appId of the scene that
							// produced them.
							if (isTinyApp) {
								preferences.edit().putLong("TINYAPP_SMOOTHNESS_SCORE", this.storedScore).
										putString("TINYAPP_SMOOTHNESS_APPID", this.appId).apply();
							} else {
								preferences.edit().putLong("SMOOTHNESS_SCORE", this.storedScore).apply();
							}
						} catch (Exception e) {
							LoggerFactory.getTraceLogger().error("MainLooperMonitor", "Save deviceTotalScore Failed", e);
						}
						LoggerFactory.getTraceLogger().debug("MainLooperMonitor", "Device total smoothness score: " + this.storedScore);
						if (isTinyApp) {
							swapTinyAppScore();
						}
					}
        		}
        		// Each scored window counts toward today's quota; once it is used up, monitoring
        		// stops unless this call came from stop.
        		if (APMUtil.shouldWriteLog()) {
					incrementTimeToday();
					if (!shouldSkipReport() && !mandatory) {
						stop();
					}
				}
			}
		}
	}

	/**
	 * Peeks at the head of the main MessageQueue through its private fields to tell whether the
	 * looper is about to idle. Returns the next message if it is already due, otherwise null.
	 * Throws off the main thread.
	 */
	private Message getNextMessage() {
		MessageQueue messageQueue = null;
		if (!isMainThread()) {
			throw new RuntimeException("getNextMessage called outside main thread");
		}else{
			messageQueue = Looper.myQueue();
		}

		// Holds the queue's monitor while walking its list.
		synchronized (messageQueue){
			try {
				long now = SystemClock.uptimeMillis();
				Message nextMessage = null;
				try {
					if (messagesField == null) {
						messagesField = MessageQueue.class.getDeclaredField("mMessages");
						messagesField.setAccessible(true);
					}
					nextMessage = (Message) messagesField.get(messageQueue);
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().warn("MainLooperMonitor", e);
				}

				if (nextMessage != null && nextMessage.getTarget() == null) {
					// target 为 null 表示同步屏障，查找其后第一个异步消息
					boolean isAsync = false;
					// Walks to the first asynchronous message or the end of the list; any
					// reflection error ends the walk with null.
					do {
						try {
							if (nextField == null) {
								nextField = Message.class.getDeclaredField("next");
								nextField.setAccessible(true);
							}
							nextMessage = (Message) nextField.get(nextMessage);
							if (isAsyncMethod == null) {
								isAsyncMethod = Message.class.getDeclaredMethod("isAsynchronous");
								isAsyncMethod.setAccessible(true);
							}
							if (nextMessage != null) {
								isAsync = (boolean) isAsyncMethod.invoke(nextMessage);
							}
						} catch (Exception e) {
							LoggerFactory.getTraceLogger().warn("MainLooperMonitor", e);
							isAsync = false;
							nextMessage = null;
						}
					} while (nextMessage != null && !isAsync);
				}

				if (nextMessage != null) {
					// A head scheduled after now is not due, so the thread would wait and the run
					// ends.
					if (now < nextMessage.getWhen()) {
						nextMessage = null;
					}
				}

				return nextMessage;
			} catch (Throwable t) {
			}
			return null;
		}
	}
	// endregion

	// region life cycle init

	private MainLooperMonitor(Context context) {
		if (context == null) {
			throw new RuntimeException("context is null!");
		}

		this.context = context;
		this.mainLooper = Looper.getMainLooper();
		
		if (context instanceof Application) {
			((Application)context).registerActivityLifecycleCallbacks(new ActivityLifecycleCallback(this));
		}
		// initVsyncFlag calls Choreographer.getInstance(), which is per-thread and tied to the
		// calling thread's looper, so off the main thread it is posted to the main looper.
		if (isMainThread()){
			initVsyncFlag();
		} else {
			new Handler(mainLooper).post(new DeferredInitTask(this));
		}
		// When shouldWriteLog holds and quota remains, construction itself counts one toward
		// today's total.
		if (APMUtil.shouldWriteLog()) {
			frameThreshold = 750*3;
			if(this.shouldSkipReport()){
				this.incrementTimeToday();
			}
		} else {
			frameThreshold = 750;
		}
	}
	
	
	/**
	 * USE_VSYNC is static, so the instance passed to get is ignored. A reflection failure or a
	 * device outside the sample sets useVsync to false, which keeps monitoring off.
	 */
	final void initVsyncFlag() {
		try {
			Field useVsyncField = Choreographer.class.getDeclaredField("USE_VSYNC");
			useVsyncField.setAccessible(true);
			useVsync = (boolean) useVsyncField.get(Choreographer.getInstance());
		} catch (Exception e) {
			useVsync = false;
		}

		// 不在采样范围内则关闭
		if(!SmoothnessUtil.isInSample()){
			useVsync = false;
		}
    }
    /**
     * Reflection handles cached on first use by getNextMessage.
     */
    private Field messagesField = null;
    private Field nextField = null;
    private Method isAsyncMethod = null;

	/**
	 * start, stop and getNextMessage throw RuntimeException when the current thread's name is not
	 * "main".
	 */
	private static boolean isMainThread() {
		return "main".equals(Thread.currentThread().getName());
	}

	// endregion

    private SharedPreferences preferences = null;

    private void ensurePreferences(){
        if(this.preferences == null) {
            this.preferences = APMUtil.getPreferences(this.context.getApplicationContext());
        }
    }
    /**
     * Wall-clock start of the current quota day; -1 until read from preferences.
     */
    private long lastDayTime = -1;

    /**
     * Returns true while fewer than ten windows have been counted today. The first call seeds the
     * day start to now. When more than 24 h separate now from the day start, in either direction,
     * the day restarts, the counter is zeroed and true is returned. A preference failure returns
     * false.
     */
    public final boolean shouldSkipReport(){
    	try {
			long now = System.currentTimeMillis();
			this.ensurePreferences();
			if (this.lastDayTime == -1) {
				this.lastDayTime = preferences.getLong("SMOOTHNESS_KEY_LAST_DAY_TIME", -1);
			}
			if (this.lastDayTime == -1) {
				this.lastDayTime = now;
				preferences.edit().putLong("SMOOTHNESS_KEY_LAST_DAY_TIME", lastDayTime).apply();
			}
			if (Math.abs(now - this.lastDayTime) > TimeUnit.DAYS.toMillis(1)) {
				this.lastDayTime = now;
				preferences.edit().putLong("SMOOTHNESS_KEY_LAST_DAY_TIME", lastDayTime).apply();
				synchronized (MainLooperMonitor.class) {
					try {
						this.ensurePreferences();
						this.timeToday = 0;
						preferences.edit().putLong("SMOOTHNESS_KEY_TIME_TODAY", timeToday).apply();
					} catch (Exception e) {
						LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
					}
				}
				return true;
			}
			return this.getTimeToday() < 10;
		} catch(Exception e) {
			LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
			return false;
		}
	}
	/**
	 * Windows counted today; -1 until read from preferences.
	 */
	private long timeToday = -1;
    private void incrementTimeToday() {
		synchronized (MainLooperMonitor.class){
			try {
				this.ensurePreferences();
				if(this.timeToday == -1){
					this.timeToday = preferences.getLong("SMOOTHNESS_KEY_TIME_TODAY", 0);
				}
				this.timeToday++;
				preferences.edit().putLong("SMOOTHNESS_KEY_TIME_TODAY", timeToday).apply();
			}catch (Exception e){
				LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
			}
		}
	}

	private long getTimeToday(){
		synchronized (MainLooperMonitor.class){
			try {
				this.ensurePreferences();
				if (this.timeToday == -1) {
					this.timeToday = preferences.getLong("SMOOTHNESS_KEY_TIME_TODAY", 0);
				}
				return this.timeToday;
			}catch (Exception e){
					LoggerFactory.getTraceLogger().error("MainLooperMonitor", e);
				// Returning 10 makes shouldSkipReport treat the quota as used up.
				return 10;
			}
		}
	}

	public final void clearSuppressedNames() {
		synchronized (this){
			suppressedNames.clear();
		}
	}
}
