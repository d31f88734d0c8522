/*
 * Converts a JSON tree into indented HTML text. parse builds an HtmlNode tree through recursive
 * fillNode calls, then appendNode walks that tree depth first, writing into one shared
 * StringBuilder after a doctype prefix. Each JSON object becomes one node: "tag" and "text" fill
 * fields, "children" supplies nested objects, and every other key becomes an attribute.
 */
package com.alipay.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON2HTML {
    public static final String TAG = "JSON2HTML";

    public static String parse(String html){
        try {
            HtmlNode root = new HtmlNode();
            // A JSON syntax error, or any failure while rendering, is caught below and makes the
            // whole result null rather than partial HTML.
            fillNode(root,new JSONObject(html));
            StringBuilder sb = new StringBuilder();
            // No newline follows the doctype, so the root's opening tag starts on the same line.
            sb.append("<!DOCTYPE html>");
            appendNode(root, sb, 0);
            return sb.toString();
        }catch (Throwable tr){
            return null;
        }
    }

    /**
     * Keys are matched ignoring case and values are read with optString, so a nested object or a
     * number becomes its string form. An exception stops filling this node and is swallowed, so
     * the node keeps whatever was set before it.
     */
    private static void fillNode(HtmlNode node, JSONObject jsonNode) {
        try {
            Iterator<?> keys= jsonNode.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                // tag
                if(  "tag".equalsIgnoreCase(key)){
                    node.tag =  jsonNode.optString(key);
                    // html content
                }else if( "text".equalsIgnoreCase(key)){
                    node.text =  jsonNode.optString(key);
                    // child node
                }else if( "children".equalsIgnoreCase(key)){
                    // do nothing
                }else{
                    node.attributes.put(key,jsonNode.optString(key));
                }
            }
            //children
            JSONArray children = jsonNode.optJSONArray("children");
            if( children != null && children.length() > 0 ){
                int len=children.length();
                for( int i =0;i<len;i++){
                    HtmlNode cNode = new HtmlNode();
                    JSONObject nObject =   children.getJSONObject(i);
                    // The child is attached before it is filled, so a child whose JSON fails
                    // partway still appears in the output with the fields it got.
                    node.children.add(cNode);
                    fillNode(cNode,nObject);
                }
            }

        }catch (Throwable tr){
        }
    }

    /**
     * Example: {"tag":"div","css":"a","children":[{"tag":"text","text":"hi"}]} at level 0 gives
     * <div class="a">, then a line with four spaces and hi, then </div>; a childless node with tag
     * br becomes <br/>.
     */
    private static void appendNode(HtmlNode root, StringBuilder sb , int level ) {
        if("text".equalsIgnoreCase(root.tag)){
            appendIndent(sb, level);
            sb.append(root.text).append("\n");
        }else{
            appendIndent(sb, level);
            sb.append("<").append(root.tag);

            //  append attributes
            if(!root.attributes.isEmpty()) {
                // Iteration follows the HashMap, so attribute order in the output is not tied to
                // key order in the JSON.
                for (Object k : root.attributes.keySet()) {
                    String v = (String) root.attributes.get(k);

                    String key = (String)k;
                    if( "css".equalsIgnoreCase(key)){
                        key = "class";
                    }
                    // The ampersand is replaced first so the entities added by the later
                    // replacements are not escaped a second time; a"<b becomes a&quot;&lt;b.
                    sb.append(" ").append(key).append("=\"").append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"));
                    sb.append("\"");
                }
            }

            // apend children
            if(root.children.isEmpty()){
                sb.append("/>\n");
            }else{
                sb.append(">\n");
                for(int i =0;i<root.children.size();i++){
                    appendNode( (HtmlNode) root.children.get(i), sb , level+1);
                }

                appendIndent(sb, level);
                sb.append("</").append(root.tag).append(">\n");
            }
        }

    }

    private static void appendIndent(StringBuilder sb, int level) {
        // Four spaces per level, so level 2 gives eight spaces.
        for( int i =0;i<(level)*4;i++) {
            sb.append(" ");
        }
    }

    static class HtmlNode {
        String tag;
        Map attributes = new HashMap<>();
        String text;
        List children = new ArrayList<>();
    }
}
