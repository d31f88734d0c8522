/*
 * Handles amnet's general events for the push connection. During link init, amnet asks for
 * per-channel init data. Because isInitUsePB returns true, collectV2 adds the protobuf
 * registration from RegisterTask under key 4, and collect adds nothing. State changes are mirrored
 * into AmnetStatus.stateCode. Init success and panic report to the ConnectListener with the
 * AmnetConnection that AmnetAdapter.doStartAmnet stored here. DNS and network-core updates from
 * amnet are copied into the transport layer.
 */
package com.alipay.pushsdk.push.amnet;

import com.alipay.mobile.common.amnet.api.AmnetListenerAdpter;
import com.alipay.mobile.common.amnet.api.model.DnsAddressInfo;
import com.alipay.mobile.common.amnet.api.model.DnsInfo;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.httpdns.AlipayHttpDnsClient;
import com.alipay.mobile.common.transport.httpdns.HttpDns;
import com.alipay.mobile.common.transport.httpdns.HttpdnsIPEntry;
import com.alipay.mobile.common.transport.utils.NetworkAsyncTaskExecutor;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.pushsdk.amnetproxy.AmnetLinkStrategy;
import com.alipay.pushsdk.push.NotificationService;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.tasks.RegisterTask;
import com.alipay.pushsdk.util.AmnetManagerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AmnetEventListener extends AmnetListenerAdpter {
    private AmnetConnection amnetConnection;
    private ConnectListener pushConnectListener;
    public AmnetEventListener(){
    	LogUtil.d("AmnetEventListener create");
    }
    /**
     * Always true, so collectV2 supplies the init data and collect returns the map unchanged.
     */
    public static boolean isInitUsePB() {
        // 初始化用pb协议
        return true;
    }
    @Override
	public Map<Byte, Map<String, String>> collect(Map<Byte, Map<String, String>> _map) {
		if (!isInitUsePB()) {
			try {
				if (PushConnectConfig.getInstance().useAmnet) {
					addPushInitParams(_map);
				}
			} catch (Exception e) {
				LogCatUtil.error("AlipayPush_AmnetEventListener",
						"collect", e);
			}
		}
		return _map;
	}
    //pushSDK的新协议在collectV2中处理
    @Override
    public Map<Byte, byte[]> collectV2(Map<Byte, byte[]> _map) {
        if (isInitUsePB()) {
            // Built from the pushManager on the AmnetAdapter singleton; when it yields null, the
            // map goes back to amnet without a push entry.
            byte[] bytes = RegisterTask.prepareRegPB(AmnetAdapter.getInstance().pushManager);
            if (bytes == null) {
                LogUtil.d("push initpb is null");
                return _map;
            }
            _map.put((byte)4, bytes);
            LogUtil.d("push initpb sent this lis Hash:" + this.hashCode());
        }
        return _map;
    }

    /**
     * The header map is put under key 4 before it is filled, so if prepareRegJson returns null an
     * empty map stays there.
     */
    private void addPushInitParams(
            Map<Byte, Map<String, String>> _map) {
        Map<String, String> businessHeader = new HashMap<String, String>();
        _map.put((byte) 4, businessHeader);
        addOldPushParams(businessHeader);
        LogUtil.d("push init sent this lis Hash:"+this.hashCode());
    }

	private void addOldPushParams(Map<String, String> businessHeader) {
		JSONObject pushJson = RegisterTask.prepareRegJson(AmnetAdapter.getInstance().pushManager);
		if (pushJson == null) {
			LogUtil.e("add Old Push Params pushJson is null");
			return;
		}
		LogUtil.d("oldPush params:"+pushJson.toString());
		businessHeader.put("testPushInit", pushJson.toString());
	}

	/**
     * amnet连接状态变更，状态码见AmnetLinkageConstants
     * @param state
     */
    @Override
	public void change(int state) {
		LogUtil.d("amnet state change to:" + AmnetLinkageConstants.stateCodeToHumanString(state));
		// Every state, not only connected ones, is written to the shared AmnetStatus.stateCode
		// that AmnetAdapter.isAmnetConnected reads.
		AmnetStatus.stateCode = state;
		if (state == AmnetLinkageConstants.STATE_CONNECTED ||
				state == AmnetLinkageConstants.STATE_ESTABLISHED) {
			LogUtil.d("connected");
		}
	}

	/**
	 * 异常通知回调:
	 * 
	 * @param errcode
	 * @param errinfo
	 */
	@Override
	public void panic(int errcode, String errinfo) {
		LogUtil.e("err:" + errcode + " inf " + errinfo);
        // The listener is null until doStartAmnet has run, in which case the failure is only
        // logged.
        if (pushConnectListener != null) {
            pushConnectListener.onConnectFailed(amnetConnection);
        }
        // Re-arms activation so the next start is treated as a first activation again.
        AmnetAdapter.isFirstActivite = true;
	}

	@Override
	public void notifyUpdateConfigInfo(Map<String, String> amnetNetWorkConfigMap) {
    	if(null != amnetNetWorkConfigMap && !amnetNetWorkConfigMap.isEmpty()){
            // Only the android_network_core entry is passed on; if it is absent, get returns null
            // and that null goes to updateConfig.
            String netWorkCore = amnetNetWorkConfigMap.get("android_network_core");
            TransportConfigureManager.getInstance().updateConfig(NotificationService.getContext(), netWorkCore, false);
        }
    }
	@Override
	public void notifyUpdateDnsInfo(List<DnsInfo> dnsInfoList) {
		if(null != dnsInfoList && !dnsInfoList.isEmpty()) {
			// Each domain becomes one HttpdnsIP. Its first address is the main IP, all addresses
			// with their ports fill ipEntries, and every entry shares one timestamp and the
			// domain's TTL. Domains with no addresses are skipped, and a repeated domain keeps the
			// last one. Example: a domain with two addresses yields a main IP equal to the first
			// and two ipEntries.
			final Map<String, HttpDns.HttpdnsIP> iMap = new HashMap<String, HttpDns.HttpdnsIP>(dnsInfoList.size());
			long now = System.currentTimeMillis();
			
			for(DnsInfo item : dnsInfoList) {
				List<DnsAddressInfo> aItemList = item.dnsAddressInfoList;
				if(null != aItemList && !aItemList.isEmpty()) {
					HttpDns.HttpdnsIP httpdnsIP = new HttpDns.HttpdnsIP();
					httpdnsIP.setTime(now);
					httpdnsIP.setIp(aItemList.get(0).ip);
					httpdnsIP.setTtl(item.ttl);
					httpdnsIP.ipEntries =
							new HttpdnsIPEntry[aItemList.size()];
					for(int ipindex = 0; ipindex < aItemList.size(); ipindex++) {
						DnsAddressInfo aItem = aItemList.get(ipindex);
						httpdnsIP.ipEntries[ipindex] =  new HttpdnsIPEntry();
						httpdnsIP.ipEntries[ipindex].ip = aItem.ip;
						httpdnsIP.ipEntries[ipindex].port = aItem.port;
					}
					iMap.put(item.domain, httpdnsIP);
				}
			}
			// The addresses go into the client's DNS cache off the link's thread.
			NetworkAsyncTaskExecutor.executeIO(new Runnable() {
				@Override
				public void run() {
                    AlipayHttpDnsClient.getDnsClient().storeIPs(iMap);
                    LogUtil.d("push connection update amnet dns fast succ");
				}
			});
		}
	}
	
    /**
     * Marks activation finished by setting isFirstActivite back to true and reports the stored
     * connection as connected; exceptions from the listener are logged as warnings, not rethrown.
     */
    public void notifyInitOk() {
        try {
            LogUtil.d("notifiyInitOk");
            AmnetAdapter.isFirstActivite = true;
            if (pushConnectListener != null) {
                pushConnectListener.onConnected(amnetConnection);
            }
        } catch (Exception e) {
            LogUtil.w("notifiyInitOk exception. " + e.toString());
        }
    }
	
	@Override
	public void notifyReconnect() {
		// All DNS info is refreshed through the link strategy before the reconnect is requested;
		// the manager comes straight from the factory rather than AmnetAdapter's cache.
		AmnetLinkStrategy.getInstance().notifyUpdateAllDnsInfo();
		// 重连amnet
		AmnetManagerFactory.getAmnetManager().reconnect();
	}
	
	@Override
	public void report(String key, double val) {
        LogUtil.d("report key "+key+" val:"+val);
	}

	@Override
	public void restrict(int delayInMs, String content) {
        LogUtil.d("restrict delay:"+delayInMs+" inf:"+content);
	}

	/**
	 * amnet连接地址回调
	 * @param ipLocal
	 * @param ipRemote
	 * @param portLocal
	 * @param portRemote
	 */
	@Override
	public void touch(String ipLocal,String ipRemote, String portLocal ,String portRemote) {
		LogUtil.d("touch ipLocal:"+ipLocal);
        LogUtil.d("touch portLocal:"+portLocal);
        LogUtil.d("touch ipRemote:"+ipRemote);
        LogUtil.d("touch portRemote:"+portRemote);
	}

	public ConnectListener getPushConnectListener() {
		return pushConnectListener;
	}
	public void setPushConnectListener(ConnectListener pushConnectListener) {
		this.pushConnectListener = pushConnectListener;
	}

	public AmnetConnection getAmnetConnection() {
		return amnetConnection;
	}

	public void setAmnetConnection(AmnetConnection amnetConnection) {
		this.amnetConnection = amnetConnection;
	}

	/**
	 * Only logs; the session is not torn down or restarted here.
	 */
	@Override
	public void listenSessionInvalid() {
		// 只打印日志
		LogUtil.d();
	}

}
