/*
 * Runs the owning PacketReader's parsePackets on this thread, passing itself along.
 */
package com.alipay.pushsdk.push.connection;

final class ConnectionWriterThread extends Thread {
	final PacketReader owner;

	ConnectionWriterThread(PacketReader paramPacketReader) {
		this.owner = paramPacketReader;
	}

	public final void run() {
		this.owner.parsePackets(this);
	}
}
