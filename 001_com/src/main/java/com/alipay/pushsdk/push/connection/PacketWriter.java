/*
 * Holds a fair queue of up to 500 packets and the connection's output stream for a daemon writer
 * thread, which init creates but does not start. nextPacket polls the queue and waits on its
 * monitor while it is empty; shutdown sets done and wakes those waiters, so nextPacket then
 * returns null. reset repeats init, picking up the connection's current stream.
 */
package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.DataOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class PacketWriter {
	static final String LOGTAG = LogUtil.makeLogTag(PacketWriter.class);
	boolean done;
	PushConnection connection;
	DataOutputStream outputStream;
	final BlockingQueue<Packet> queue;
	long lastWriteTime = System.currentTimeMillis();
	Thread writerThread;

	protected PacketWriter(PushConnection paramPushConnection) {
		this.queue = new ArrayBlockingQueue<>(500, true);
		this.connection = paramPushConnection;
		init();
	}

	void init() {
		this.outputStream = this.connection.writer;
		this.done = false;
		this.writerThread = new PacketWriterThread(this);
		this.writerThread.setName("Packet Writer ("
				+ this.connection.connectionCounterValue + ")");
		this.writerThread.setDaemon(true);
	}

	final Packet nextPacket() {
		Packet localPacket = null;
		while (!this.done) {
			localPacket = this.queue.poll();
			if (localPacket != null)
				return localPacket;
			try {
				synchronized (this.queue) {
					this.queue.wait();
				}
			} catch (InterruptedException localInterruptedException) {
			}
		}
		// Reached only after done is set, so this is null unless a packet was found first.
		return localPacket;
	}

	protected final void reset() {
		init();
	}

	public final void shutdown() {
		this.done = true;
		if (this.queue == null)
			return;
		synchronized (this.queue) {
			this.queue.notifyAll();
		}
	}

	final void release() {
		this.queue.clear();
		// Clearing this also ends the writer loop, which keeps going only while writerThread is
		// that same thread.
		this.writerThread = null;
	}

	final void clearSendListeners() {
		this.connection.sendListeners.clear();
	}
}
