/*
 * Serves as the binder object that StandAloneService hands to bound clients, dispatching each
 * query by the string stored under ACTION_KEY. Six actions are forwarded with two marker extras to
 * a micro-application start. The barcode action broadcasts locally and lazily registers a
 * BarcodeReceiver. The tip action hands an ad request to a background executor, the track action
 * writes a click behavior log, and the schema action launches a launcher activity alias with the
 * parsed URI. Results for the asynchronous actions reach clients later through the service's
 * callback list, so a client should call addCallback before querying and removeCallback when done.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneInterfaceStub;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneServiceCallBack;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

final class ActionHandler extends IStandAloneInterfaceStub {
	final StandAloneService standAloneService;

	ActionHandler(StandAloneService standAloneService) {
		super();
		this.standAloneService = standAloneService;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Created on the first barcode-page notification and cleared in removeCallback; while it is
	 * non-null, later notifications only rebroadcast and do not register a second receiver.
	 */
	public BroadcastReceiver barcodeReceiver;

	/**
	 * 接收外部的各种调用
	 * 
	 */
	@Override
	public final String query(Bundle params) {
		String action = params.getString("ACTION_KEY");
		StandAloneLogger.getInstance();
		StandAloneLogger.logDebug("StandAloneService", " invoke service with " + params);
		// A missing ACTION_KEY maps to the text "null", which no case matches, so it reaches the
		// default branch instead of throwing on a null switch value.
		switch (action != null ? action : "null") {
		case "ACTION_OPEN_URL":
		case "ACTION_START_RECEIVE_PAY_RESULT":
		case "ACTION_STOP_RECEIVE_PAY_RESULT":
		case "ACTION_STOP_ONSITEPAY":
		case "ACTION_WRITE_SHARED_PREFS":
		case "ACTION_PAY_SETTING":
			// The caller's own bundle is passed on, still holding ACTION_KEY, so the started app
			// sees the requested action plus these two extras.
			params.putString("STANDALONE", "STANDALONE");
			params.putBoolean("appClearTop", false);
			LauncherApplicationAgent.getInstance().getMicroApplicationContext()
					.startApp(null, "20000056", params);
			break;
		case "ACTION_NOTIFY_BARCODE_PAGE_OPEN":
			// Sent on every call; the receiver registered below turns each such broadcast into a
			// callback to the bound clients.
			LocalBroadcastManager.getInstance(standAloneService).sendBroadcast(
					new Intent("FILTER_NEW_BARCODE_PAGE_OPEN"));
			LoggerFactory.getTraceLogger().debug("StandAloneService",
					"send NEW_BARCODE_PAGE_OPEN from service");
			if (barcodeReceiver == null) {
				barcodeReceiver = new BarcodeReceiver(standAloneService);
				LocalBroadcastManager.getInstance(standAloneService).registerReceiver(barcodeReceiver,
						new IntentFilter("FILTER_NEW_BARCODE_PAGE_OPEN"));
				LoggerFactory.getTraceLogger().debug("StandAloneService",
						"register NEW_BARCODE_PAGE_OPEN receiver for standalone");
			}
			break;

		case "ACTION_GET_TIP":
			final AdvertisementService advertisementService = (AdvertisementService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.getExtServiceByInterface(AdvertisementService.class.getName());
			// Only this one space code is requested, and AdCallback.findTipObject looks for the
			// same code in the reply.
			final List<String> spaceCodes = new ArrayList<>();
			spaceCodes.add("barcodepay_title_desc");
			// The request runs off the binder thread, so query returns "OK" at once and the tip
			// arrives later through notifyCallbacks.
			BackgroundExecutor.execute(new AdRequestRunnable(standAloneService, advertisementService, spaceCodes));
			break;

		case "ACTION_TRACK":
			String seedID = params.getString("KEY_TRACK_KEY");
			String ucid = params.getString("KEY_TRACK_UCID");
			String param1 = params.getString("KEY_TRACK_DATA");
			// getInt yields 0 when the level key is absent, and missing string keys leave those
			// behavior fields null.
			int level = params.getInt("KEY_TRACK_LEVEL");
			Behavor piggyBackTrackBehavior = new Behavor();
			piggyBackTrackBehavior.setUserCaseID(ucid);
			piggyBackTrackBehavior.setSeedID(seedID);
			piggyBackTrackBehavior.setAppID("20000056");
			piggyBackTrackBehavior.setLoggerLevel(level);
			piggyBackTrackBehavior.setParam1(param1);
			LoggerFactory.getBehavorLogger().click(piggyBackTrackBehavior);
			break;
		case "ACTION_JUMP_SCHEMA":
			String schema = params.getString("KEY_SCHEMA");
			Uri uri = Uri.parse(schema);
			Intent schemaIntent = new Intent(Intent.ACTION_VIEW)
					.setComponent(new ComponentName(standAloneService.getPackageName(),
							"com.alipay.mobile.quinox.LauncherActivity.alias"));
			schemaIntent.putExtra("directly", true);
			schemaIntent.putExtra("fromDesktop", true);
			schemaIntent.setData(uri);
			// Needed because the activity is started from a Service context, which has no task of
			// its own.
			schemaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			standAloneService.startActivity(schemaIntent);
			break;
		default:
			StandAloneLogger.getInstance();
			StandAloneLogger.logErrorMessage("StandAloneService", "unsupported action " + params);
			break;
		}
		// Returned for every action, including unsupported ones, so the result does not signal
		// success or failure.
		return "OK";
	}

	@Override
	public final void addCallback(IStandAloneServiceCallBack callback) {
		standAloneService.callbacks.register(callback);
	}

	@Override
	public final void removeCallback(IStandAloneServiceCallBack callback) {
		standAloneService.callbacks.unregister(callback);
		// Any removal also drops the shared barcode receiver, so the next barcode notification
		// registers a fresh one.
		LocalBroadcastManager.getInstance(standAloneService).unregisterReceiver(barcodeReceiver);
		barcodeReceiver = null;
		LoggerFactory.getTraceLogger().debug("StandAloneService",
				"unregister NEW_BARCODE_PAGE_OPEN callBack in standalone service");
	}
}
