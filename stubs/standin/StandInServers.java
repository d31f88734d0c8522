/*
 * Starts the stand-ins for the servers the client talks to (RPC gateway with the login, content
 * delivery and public-account servers' operations, config server, long-link sync server, log upload
 * server, template server, push config server, cash-desk server) on 127.0.0.1, on the ports the
 * manifest's meta-data names (18080, 18081, 18082; 18083 and 18084 for log and templates) or on free
 * ones when those are taken, and points the client's settings at them (system properties
 * mobilegw.url, config.url, longlink.url, log.url, birdnest.template.url, push.config.url,
 * msp.gateway, which win over the manifest's meta-data). Started once per process, before the app.
 */
package standin;

import java.io.IOException;
import java.net.BindException;

public final class StandInServers {

    public static final int GATEWAY_PORT = 18080;
    public static final int CONFIG_PORT = 18081;
    public static final int SYNC_PORT = 18082;
    public static final int LOG_PORT = 18083;
    public static final int TEMPLATE_PORT = 18084;

    private static StandInServers sInstance;

    public final RpcGatewayStandIn gateway = new RpcGatewayStandIn();
    public final LoginServerStandIn login = new LoginServerStandIn();
    public final ConfigServerStandIn config = new ConfigServerStandIn();
    public final SyncServerStandIn sync = new SyncServerStandIn();
    public final LogServerStandIn log = new LogServerStandIn();
    public final TemplateServerStandIn template = new TemplateServerStandIn();
    public final MtopGatewayStandIn mtop = new MtopGatewayStandIn();
    public final CdpServerStandIn cdp = new CdpServerStandIn();
    public final PublicPlatformServerStandIn publicPlatform = new PublicPlatformServerStandIn();
    public final PushConfigStandIn pushConfig = new PushConfigStandIn();
    public final CashierServerStandIn cashier = new CashierServerStandIn();

    private StandInServers() {
    }

    public static synchronized StandInServers start() throws IOException {
        if (sInstance == null) {
            StandInServers servers = new StandInServers();
            servers.gateway.register(LoginServerStandIn.OPERATION, servers.login);
            servers.gateway.register(LoginServerStandIn.RSA_OPERATION, servers.login.rsaKey);
            servers.gateway.register(CdpServerStandIn.OPERATION, servers.cdp);
            servers.publicPlatform.register(servers.gateway);
            int gatewayPort;
            int configPort;
            int syncPort;
            int logPort;
            int templatePort;
            try {
                gatewayPort = servers.gateway.start(GATEWAY_PORT);
            } catch (BindException e) {
                gatewayPort = servers.gateway.start(0);
            }
            try {
                configPort = servers.config.start(CONFIG_PORT);
            } catch (BindException e) {
                configPort = servers.config.start(0);
            }
            try {
                syncPort = servers.sync.start(SYNC_PORT);
            } catch (BindException e) {
                syncPort = servers.sync.start(0);
            }
            try {
                logPort = servers.log.start(LOG_PORT);
            } catch (BindException e) {
                logPort = servers.log.start(0);
            }
            try {
                templatePort = servers.template.start(TEMPLATE_PORT);
            } catch (BindException e) {
                templatePort = servers.template.start(0);
            }
            System.setProperty("mobilegw.url", "http://127.0.0.1:" + gatewayPort + "/mgw.htm");
            System.setProperty("config.url", "http://127.0.0.1:" + configPort + "/config");
            System.setProperty("longlink.url", "tcp://127.0.0.1:" + syncPort);
            System.setProperty("log.url", "http://127.0.0.1:" + logPort);
            System.setProperty("birdnest.template.url", "http://127.0.0.1:" + templatePort + "/templates");
            PushServerStandIn.startShared();
            servers.mtop.start(0);
            servers.pushConfig.start();
            System.setProperty("msp.gateway", "http://127.0.0.1:" + servers.cashier.start(0) + "/gateway");
            sInstance = servers;
        }
        return sInstance;
    }
}
