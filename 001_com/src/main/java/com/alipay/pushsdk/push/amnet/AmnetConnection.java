/*
 * PushConnection that delegates to AmnetAdapter: connect starts amnet and passes this object
 * along, so later callbacks report results with it, and sendPacket posts packets over the amnet
 * link.
 */
package com.alipay.pushsdk.push.amnet;

import android.content.Context;

import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.connection.ConnectionConfiguration;
import com.alipay.pushsdk.push.connection.PushConnection;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packetListener.PacketListener;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * @Title: AmnetConnection.java
 */
public class AmnetConnection extends PushConnection{

    public AmnetConnection(ConnectionConfiguration cfg, Context ctx){
        super(cfg,ctx);
    }

    @Override
    public void connect(ConnectListener connectionListener) {
        try {
            AmnetAdapter.startAmnetConnect(connectionListener,this);
        } catch (Exception e) {
            // Only exceptions thrown while startAmnetConnect runs are reported here as a failed
            // connection.
            connectionListener.onConnectFailed(this);
            LogUtil.printErr(e);
        }
    }

    @Override
    public void sendPacket(Packet packet) {
        if(packet == null) {
            LogUtil.e("try to send null packet");
            return;
        }
        AmnetAdapter.sendPacket(packet);
    }

    @Override
	public void sendPacket(Packet packet, boolean syncEncrypt) {
		// Unlike the one-argument overload, this one drops the packet without logging when the
		// push config has amnet turned off.
		if (!PushConnectConfig.getInstance().useAmnet) {return;}
		if (packet == null) {
			LogUtil.e("try to send null packet");
			return;
		}
		AmnetAdapter.sendPacket(packet,syncEncrypt);
	}
    @Override
    public void registerReceiverListener(PacketListener recvListener) {
        if (recvListener == null) {
            // A null listener is rejected with a NullPointerException instead of clearing the
            // inherited recvListener field.
            throw new NullPointerException("Packet listener is null.");
        }
        this.recvListener = recvListener;
    }
}
