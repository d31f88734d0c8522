package com.alipay.birdnest.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.plugin.callback.IRenderCallback;
import com.alipay.mobiletms.common.service.facade.rpc.Template;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the template engine: keeps the templates it was given and renders a template (a
 * JSON tree {tag, text, children, other keys as attributes}) with its data ("{{path}}" in texts)
 * into plain views. Tags: div/page (vertical box), label/text/span/p (text), button, input, img.
 * An "onclick" attribute fires its action text to the render callback; "fullscreen" marks a page
 * that covers the window.
 */
public class BirdNestEngine {

    public enum TemplateStatus { ADD, UPDATE, EXIST, FAIL }

    /** Where template tracing goes. */
    public interface LogTracer {
        void trace(int level, int type, String event, String tplId, String time, String msg, String extra,
                Map params, Throwable error);
    }

    /** Gives local resources (images) to templates. */
    public interface ResourceProvider {
    }

    /** Fetches templates from the template server: one JSON text per requested template. */
    public interface Transport {
        List fetchTemplates(Map templates) throws Exception;
    }

    public interface IdProvider {
        String getUserId();
    }

    public static class Config {
        private final Context applicationCtx;
        private final Transport transport;
        private final IdProvider idProvider;

        public Config(Context applicationCtx, Transport transport, IdProvider idProvider) {
            this.applicationCtx = applicationCtx;
            this.transport = transport;
            this.idProvider = idProvider;
        }

        public Context getApplicationCtx() { return applicationCtx; }
        public Transport getTransport() { return transport; }
        public IdProvider getIdProvider() { return idProvider; }
    }

    /**
     * Posts the template requests ({tplId: params}) as JSON to the template server (a setting:
     * system property "birdnest.template.url") and reads back a JSON array of templates.
     */
    public static class HttpTransport implements Transport {
        @Override
        public List fetchTemplates(Map templates) throws Exception {
            String address = System.getProperty("birdnest.template.url", "http://127.0.0.1:8791/templates");
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(new JSONObject(templates).toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200)
                throw new Exception("template server answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                body.write(buffer, 0, n);
            in.close();
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++)
                items.add(array.getJSONObject(i).toString());
            return items;
        }
    }

    private static final String VERSION = "5.6.0";
    private static BirdNestEngine instance;
    private final Config config;
    private final Map<String, Template> templates = new ConcurrentHashMap<String, Template>();
    private final TemplateManager templateManager = new TemplateManager();
    private final Executor executor = Executors.newCachedThreadPool();
    private LogTracer logTracer = new LogTracer() {
        @Override
        public void trace(int level, int type, String event, String tplId, String time, String msg,
                String extra, Map params, Throwable error) {
            android.util.Log.i("BirdNest", event + " " + tplId + " " + time + " " + params);
        }
    };

    public BirdNestEngine(Config config) {
        this.config = config;
    }

    public static synchronized BirdNestEngine getInstance(Context context) {
        if (instance == null)
            instance = new BirdNestEngine(new Config(context.getApplicationContext(), new HttpTransport(), new IdProvider() {
                @Override
                public String getUserId() {
                    return "";
                }
            }));
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public Config getConfig() { return config; }
    public Executor getExecutorService() { return executor; }
    public LogTracer getBatchLogTracer() { return logTracer; }
    public void setLogTracer(LogTracer tracer) { logTracer = tracer; }

    public void saveTemplate(Template template) {
        templates.put(template.tplId, template);
    }

    public Template getTemplate(String tplId, Resources resources) {
        return tplId == null ? null : templates.get(tplId);
    }

    /** A parsed template with its data, ready to be built into views. */
    public static final class Document {
        final JSONObject root;
        final JSONObject data;
        final IRenderCallback callback;

        Document(JSONObject root, JSONObject data, IRenderCallback callback) {
            this.root = root;
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * Parses the template (its text, else the saved one of that id, fetched from the template
     * server when not held yet); throws on a bad or missing template.
     */
    public Document parse(String tplId, String tplContent, String data, IRenderCallback callback) throws Exception {
        String text = tplContent;
        if (TextUtils.isEmpty(text)) {
            Template saved = getTemplate(tplId, null);
            if (saved == null && tplId != null) {
                Map<String, Object> status = new HashMap<String, Object>();
                status.put(tplId, TemplateStatus.ADD);
                Map<String, String> asked = new HashMap<String, String>();
                asked.put(tplId, "{\"time\":\"0\"}");
                templateManager.downloadTemplateCheckOverTime(this, tplId, status, asked, null, asked.get(tplId));
                saved = getTemplate(tplId, null);
            }
            if (saved == null)
                throw new Exception("no template " + tplId);
            text = saved.html;
        }
        return new Document(new JSONObject(text), TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data), callback);
    }

    public View generateView(Context context, Document document) {
        View view = build(context, document, document.root);
        if (document.root.optBoolean("fullscreen", false))
            view.setTag("fullscreen");
        return view;
    }

    /** Fires the page's "onreload" action, if it has one. */
    public void reload(View view) {
        Object document = view.getTag(documentKey(view.getContext()));
        if (document instanceof Document) {
            String action = ((Document) document).root.optString("onreload", "");
            if (action.length() > 0 && ((Document) document).callback != null)
                ((Document) document).callback.onRenderEvent(action);
        }
    }

    private View build(Context context, final Document document, JSONObject node) {
        String tag = node.optString("tag", "div");
        View view;
        if ("label".equals(tag) || "text".equals(tag) || "span".equals(tag) || "p".equals(tag)) {
            TextView text = new TextView(context);
            text.setText(bind(node.optString("text", ""), document.data));
            text.setTextColor(Color.BLACK);
            view = text;
        } else if ("button".equals(tag)) {
            Button button = new Button(context);
            button.setText(bind(node.optString("text", ""), document.data));
            view = button;
        } else if ("input".equals(tag)) {
            EditText input = new EditText(context);
            input.setHint(bind(node.optString("placeholder", ""), document.data));
            view = input;
        } else if ("img".equals(tag)) {
            view = new ImageView(context);
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation("row".equals(node.optString("direction")) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            box.setBackgroundColor(Color.WHITE);
            JSONArray children = node.optJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject child = children.optJSONObject(i);
                    if (child != null)
                        box.addView(build(context, document, child), new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            view = box;
        }
        view.setTag(documentKey(context), document);
        String id = node.optString("id", "");
        if (id.length() > 0)
            view.setContentDescription(id);
        final String onclick = node.optString("onclick", "");
        if (onclick.length() > 0 && document.callback != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    document.callback.onRenderEvent(onclick);
                }
            });
        }
        return view;
    }

    private static int documentKey(Context context) {
        return context.getResources().getIdentifier("birdnest_document", "id", context.getPackageName());
    }

    /** Replaces each "{{a.b}}" with that value of the data (empty when missing). */
    static String bind(String text, JSONObject data) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        while (true) {
            int open = text.indexOf("{{", from);
            int close = open < 0 ? -1 : text.indexOf("}}", open);
            if (close < 0) {
                out.append(text.substring(from));
                return out.toString();
            }
            out.append(text, from, open);
            Object value = data;
            for (String part : text.substring(open + 2, close).trim().split("\\.")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
            }
            if (value != null && !(value instanceof JSONObject))
                out.append(value);
            from = close + 2;
        }
    }
}
