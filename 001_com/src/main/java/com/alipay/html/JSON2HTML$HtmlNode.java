package com.alipay.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JSON2HTML$HtmlNode {
    String tag;
    Map attributes = new HashMap<>();
    String text;
    List children = new ArrayList<>();
}
