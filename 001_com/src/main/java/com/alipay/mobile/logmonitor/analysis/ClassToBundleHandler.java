package com.alipay.mobile.logmonitor.analysis;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A package trie from class-name prefixes to the bundle that holds them (walked by
 * TimeTickBundleDelegate.getBundleByClass). The prefixes are packages: a package leaf holds its
 * bundle, for every class beneath it.
 */
public class ClassToBundleHandler {
    public static class Node {
        public Map<String, Node> children;
        public String bundleName;
    }

    private final Context context;
    private final Map<String, String> prefixes = new HashMap<String, String>();
    public Node root;

    public ClassToBundleHandler(Context context) {
        this.context = context;
        // the app's own package is its host bundle
        prefixes.put(context.getPackageName(), context.getPackageName());
    }

    public synchronized void buildTrie() {
        if (root != null) {
            return;
        }
        Node top = new Node();
        top.children = new HashMap<String, Node>();
        for (Map.Entry<String, String> entry : prefixes.entrySet()) {
            String[] segments = entry.getKey().split("\\.");
            Node current = top;
            for (int i = 0; i < segments.length; i++) {
                String key = segments[i];
                if (current.children == null) {
                    current.children = new HashMap<String, Node>();
                }
                Node next = current.children.get(key);
                if (next == null) {
                    next = new Node();
                    current.children.put(key, next);
                }
                current = next;
            }
            current.bundleName = entry.getValue();
        }
        root = top;
    }
}
