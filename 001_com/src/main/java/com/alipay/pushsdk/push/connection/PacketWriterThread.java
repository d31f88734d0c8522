package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.packet.Packet;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;

final class PacketWriterThread extends Thread {
	final PacketWriter packetWriter;

	PacketWriterThread(PacketWriter paramPacketWriter) {
		this.packetWriter = paramPacketWriter;
	}

	public final void run() {
		try {
			// Ends on shutdown, or when reset has replaced this thread with a new one.
			while (!packetWriter.done && packetWriter.writerThread == this) {
				Packet localPacket = this.packetWriter.nextPacket();
				if (localPacket == null)
					continue;
				// Holding the stream lock keeps one packet's header and body together against
				// other code locking the same stream.
				synchronized (this.packetWriter.outputStream) {
					DataOutputStream localDataOutputStream = this.packetWriter.outputStream;
					byte[] arrayOfByte1 = localPacket.encodeBody();
					if ((arrayOfByte1 == null)
							|| (arrayOfByte1.length < 0)) {
						throw new UnsupportedEncodingException(
								"toBytes error.");
					}
					// Set first because the frame is sized from it. For example, a 14-byte header
					// and a 20-byte body give a 34-byte buffer.
					localPacket.bodyLength = arrayOfByte1.length;
					// header followed by the encoded body
					byte[] header = localPacket.encodeHeader();
					byte[] arrayOfByte2 = new byte[header.length + localPacket.bodyLength];
					System.arraycopy(header, 0, arrayOfByte2, 0, header.length);
					if (arrayOfByte1.length > 0) {
						System.arraycopy(arrayOfByte1, 0, arrayOfByte2, header.length, arrayOfByte1.length);
					}
					localDataOutputStream.write(arrayOfByte2);
					this.packetWriter.outputStream.flush();
					this.packetWriter.lastWriteTime = System.currentTimeMillis();
					// Only packets with zipFlag 0 start the connection timer, which is given the
					// write time and the packet type.
					if (localPacket.zipFlag == 0) {
						this.packetWriter.connection.startTimer(this.packetWriter.lastWriteTime, localPacket.getType());
					}
				}
			}
			// On a normal exit of the current writer thread, pending packets are dropped, then
			// the stream is flushed and closed, ignoring failures from either.
			if (packetWriter.writerThread == this) {
				packetWriter.queue.clear();
				try {
					this.packetWriter.outputStream.flush();
				} catch (Exception localException6) {
				} finally {
					try {
						this.packetWriter.outputStream.close();
					} catch (Exception localException5) {
					}
				}
			}
		} catch (Exception localException1) {
			// Reports only when no shutdown was requested, so a write failing during shutdown
			// raises no connection error.
			if (!packetWriter.done) {
				packetWriter.done = true;
				PushException localPushException = new PushException(
						"Exception happened when writer to write.", new Exception(
								"Exception : write"));
				packetWriter.connection.packetReader.notifyConnectionError(localPushException);
			}
		}
	}
}
