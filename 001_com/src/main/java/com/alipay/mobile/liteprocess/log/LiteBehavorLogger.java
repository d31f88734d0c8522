/*
 * Forwards user-behaviour log calls from one process to another over the lite-process IPC message
 * channel. On the sending side, registerAtClient installs an instance as LoggerFactory's
 * BehavorLogger. Each of that instance's calls packs the Behavor into a Bundle on a Message whose
 * what code names the call, then sends it under the BIZ key. On the receiving side,
 * registerAtServer attaches BehavorLoggerHandler to BIZ. The handler unpacks each message on the
 * lite-process looper and replays the same call on that process's own behaviour logger.
 */
package com.alipay.mobile.liteprocess.log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.liteprocess.LiteProcessServerManager;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;

public class LiteBehavorLogger implements BehavorLogger {

	public static final String BIZ = "LiteBehavorLogger";

	/**
	 * The codes 60 to 68 are the Message.what values shared by the senders and the handler; each
	 * must stay unique and match its case in handleMessage.
	 */
	public static final int CLICK = 60;

	public static final int OPENPAGE = 61;

	public static final int LONGCLICK = 62;

	public static final int SUBMIT = 63;

	public static final int SLIDE = 64;

	public static final int AUTOOPENPAge = 65;

	public static final int AUTOCLICK = 66;

	public static final int AUTOEVENT = 67;

	public static final int EVENT = 68;

	/**
	 * These are Bundle keys, and the handler reads with the same keys the senders write.
	 */
	public static final String BEHAVOR = "behavor";

	public static final String BEHAVORID = "behavorID";

	private static void sendToClient(int what, Behavor behavor) {
		Bundle data = new Bundle();
		data.putParcelable(BEHAVOR, behavor);
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(data);
		IpcMsgClient.send(BIZ, msg);
	}

	/**
	 * Returns null instead of throwing when the Parcelable cannot be read; the error is logged and
	 * the null is still passed on to the logger.
	 */
	static Behavor readBehavor(Bundle data) {
		Behavor tmp = null;
		try {
			tmp = data.getParcelable(BEHAVOR);
		} catch (Exception e) {
		    LoggerFactory.getTraceLogger().error("LiteProcess", "LiteBehavorLogger recv error " + Log.getStackTraceString(e));
		}
		return tmp;
	}

	@Override
	public void autoClick(Behavor behavor) {
		sendToClient(AUTOCLICK, behavor);
	}

	@Override
	public void autoEvent(Behavor behavor) {
		sendToClient(AUTOEVENT, behavor);
	}

	@Override
	public void autoOpenPage(Behavor behavor) {
		sendToClient(AUTOOPENPAge, behavor);
	}

	@Override
	public void click(Behavor behavor) {
		sendToClient(CLICK, behavor);
	}

	@Override
	public void event(String behavorID, Behavor behavor) {
		Bundle data = new Bundle();
		data.putString(BEHAVORID, behavorID);
		data.putParcelable(BEHAVOR, behavor);
		Message msg = Message.obtain();
		msg.what = EVENT;
		msg.setData(data);
		IpcMsgClient.send(BIZ, msg);
	}

	@Override
	public void longClick(Behavor behavor) {
		sendToClient(LONGCLICK, behavor);
	}

	@Override
	public void openPage(Behavor behavor) {
		sendToClient(OPENPAGE, behavor);
	}

	@Override
	public void slide(Behavor behavor) {
		sendToClient(SLIDE, behavor);
	}

	@Override
	public void submit(Behavor behavor) {
		sendToClient(SUBMIT, behavor);
	}

	static class BehavorLoggerHandler extends Handler {

		public BehavorLoggerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();

			if (data == null) {
				return;
			}
			// The Bundle arrives still marshalled, and without this class loader, reading the
			// Behavor Parcelable could fail to find its class.
			data.setClassLoader(LiteBehavorLogger.class.getClassLoader());
			switch (msg.what) {
			case CLICK:
				LoggerFactory.getBehavorLogger().click(readBehavor(data));
				break;
			case OPENPAGE:
				LoggerFactory.getBehavorLogger().openPage(readBehavor(data));
				break;
			case LONGCLICK:
				LoggerFactory.getBehavorLogger().longClick(readBehavor(data));
				break;
			case SUBMIT:
				LoggerFactory.getBehavorLogger().submit(readBehavor(data));
				break;
			case SLIDE:
				LoggerFactory.getBehavorLogger().slide(readBehavor(data));
				break;
			case AUTOOPENPAge:
				LoggerFactory.getBehavorLogger().autoOpenPage(readBehavor(data));
				break;
			case AUTOCLICK:
				LoggerFactory.getBehavorLogger().autoClick(readBehavor(data));
				break;
			case AUTOEVENT:
				LoggerFactory.getBehavorLogger().autoEvent(readBehavor(data));
				break;
			case EVENT:
				String behavorID = data.getString(BEHAVORID);
				LoggerFactory.getBehavorLogger().event(behavorID, readBehavor(data));
			default:
				break;
			}
		}
	}

	public static void registerAtServer() {
		// The registered flag is shared with registerAtClient, so once either method has run in
		// this process, the other returns without registering anything.
		if (registered) {
			return;
		}
		synchronized (LiteBehavorLogger.class) {
			if (!registered) {
				IpcMsgServer.registerReqBizHandler(BIZ, new LiteBehavorLogger.BehavorLoggerHandler(LiteProcessServerManager.getLiteProcessLooper()));
				registered = true;
			}
		}
    }

	private static boolean registered = false;

	public static void registerAtClient() {
		if (registered) {
			return;
		}
		synchronized (LiteBehavorLogger.class) {
			if (!registered) {
				LoggerFactory.setBehavorLogger(new LiteBehavorLogger());
				registered = true;
			}
		}
	}

}
