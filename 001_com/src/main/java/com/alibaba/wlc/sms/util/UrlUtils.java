/*
 * Finds web addresses in free text and classifies them by host. A shared pattern pulls candidate
 * tokens, which are decoded, given a scheme by normalizeUrl, parsed with java.net.URL and kept
 * only when the last dot-separated label of the host is in TLD_SUFFIXES. isUrl and isShortUrl
 * apply the same normalization to a single string, and the latter compares the host with
 * SHORT_URL_HOSTS. The two sets and the pattern are built once in the static block and are only
 * read afterwards.
 */
package com.alibaba.wlc.sms.util;

import com.alibaba.wlc.log.TraceLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
	private static String TAG = UrlUtils.class.getSimpleName();

	private static HashSet<String> SHORT_URL_HOSTS = null;
	private static HashSet<String> TLD_SUFFIXES = null;
	private static Pattern URL_PATTERN = null;

	static {
		// Tokens start and end with a letter or digit, with URL punctuation allowed between, and
		// are at least three characters long; "visit t.cn/abc." yields "visit" and "t.cn/abc".
		URL_PATTERN = Pattern.compile("[a-zA-Z0-9][\\w\\.\\-/:?%=+#&\\*@]+[a-zA-Z0-9]");

		// Duplicate entries in this list collapse in the set.
		SHORT_URL_HOSTS =
				new HashSet<String>(Arrays.asList(
                        "dwz.cn", "t.im", "qq2.in", "okcn.cn", "is.gd", "mcaf.ee", "suo.im", "139url.cn", "985.so", "guo.kr", "x61.ch",
                        "6du.in", "bit.ly", "x.co", "163.gs", "qqurl.com", "dwz.hk", "wwgo.cc", "tao.bb", "aad.tw", "rurl.cn", "1url.cn",
                        "uuz.cc", "sln.so", "url.gy", "l4.si", "xgo.cc", "955.cc", "ur1.in", "jjj.ee", "osso.so", "url-s.cn", "ygr.me",
                        "dyy.me", "666.re", "6url.cn", "0.gg", "t7j8.net", "pwma.cn", "uvu.cc", "i8e.net", "wred.cn", "urlj.cn", "ytt.me",
                        "xor.tw", "51pp.cc", "jtee.cn", "ourl.cn", "9of.cn", "ur1.cc", "50r.cn", "pre.im", "sina.lt", "goo.gl", "t.cn",
                        "url6.cn", "j.mp", "url.cn", "61.re", "qq.cn.hn", "tb.cn.hn", "jd.cn.hn", "gh0.cn", "tako.im", "yj.gs", "26c.cc",
                        "kxdwz.com", "5url.cn", "yaohe.net", "qr.net", "yyk.cc", "wcourl.com", "rrd.me", "appmfl.com", "xiqi.us", "s0.hk",
                        "net95.org", "ppt.cc", "urlqq.com", "goto.online-100.com", "wwa.3dwise.com", "alturl.com", "fty.me", "bitly.com",
                        "3.cc", "al8.in", "shorturl.com", "302.net", "wwa.61enjoy.com", "wwa.bratten.org", "u2u.me", "banhou.com",
                        "v3l.cn", "dwz.5a.hk", "7vd.com", "auv.me", "188.pe", "wwa.club16.org", "url.personal-host.example", "tr.im", "bit.do",
                        "jump.im", "wwa.exchinfo.net", "8wz.in", "k3v.cn", "wwa.exchinfo.net", "6wa.org", "url.ov98.com", "6wa.org",
                        "y58.cn", "d.kuobuy.com"));

		// Allowlist for the last host label, looked up in lower case by hasValidSuffix.
		TLD_SUFFIXES =
				new HashSet<String>(Arrays.asList(
                        "com", "net", "cn", "org", "wang", "xyz", "xin", "ren", "club", "top", "click", "link", "help", "gift", "pics",
                        "photo", "news", "video", "win", "party", "date", "trade", "science", "online", "tech", "site", "website", "space",
                        "press", "rocks", "band", "engineer", "market", "pub", "social", "software", "lawyer", "wiki", "design", "gov.cn",
                        "biz", "info", "name", "cc", "so", "pw", "gs", "me", "im", "lt", 
                        "gd", "gl", "ee", "mp", "co", "ly", "in", "ch", "hk", "tw", 
                        "gov", "gg", "re", "bb", "si", "gy", "kr", "hn", "us", "pe", "cf", "do"));

		// Only logs each short-URL host whose last label is missing from TLD_SUFFIXES; neither set
		// is changed.
		for (String shortUrl : SHORT_URL_HOSTS) {
			String[] stuffs = shortUrl.split("\\.");
			String last = stuffs[stuffs.length - 1];
			if (!TLD_SUFFIXES.contains(last)) {
				TraceLog.debug(TAG, "add new suffix " + stuffs[stuffs.length - 1] + " from short url host");
			}
		}
	}

	public static List<String> extractUrls(String content) {
		List<String> urls = new ArrayList<String>();

		String prevUrls = "";
		content = content.replaceAll("http://@", "");
		Matcher matcher = URL_PATTERN.matcher(content);

        while (matcher.find()) {
            String temp = matcher.group();
            // Tokens containing "@" or "*", such as email-like text, are dropped.
            if (temp.contains("@") || temp.contains("*")) {
            	continue;
            }
            
            // 判断1：是否有正常的传输协议
            int index = temp.indexOf("http");
            if (index > 0) {
            	temp = temp.substring(index);
            }
            
            // 校验2: url解码
            String temp1 = temp;
            try {
				// The decoded form is used only for parsing; the value that gets stored is the
				// undecoded token. If decoding fails, the raw token is parsed instead.
				temp1 = URLDecoder.decode(temp, "UTF-8");
			} catch (Exception e) {
				temp1 = temp;
			}
			
			// 校验3：url可以合法解析
            try {
                URL url = new URL(normalizeUrl(temp1));
                String host = url.getHost();
                String showUrl = temp;
                
                // host中含有!时，只保留!之后的部分
                if (host.contains("!")) {
                	showUrl = showUrl.substring(showUrl.indexOf("!") + 1);
                }
                
                // 校验4：是否是可识别的后缀
                if (host != null && hasValidSuffix(host)) {
                    // Duplicates are checked by substring of the joined string, so a URL contained
                    // in an earlier one, such as "t.cn/ab" after "t.cn/abc", is also skipped.
                    if (!prevUrls.contains(showUrl)) {
                        prevUrls += " " + showUrl;
                        urls.add(showUrl);
                    }
                }
            } catch (MalformedURLException e) {

            }
        }

		return urls;
	}

	public static boolean isShortUrl(String url) {
		if (TextUtils2.isNotEmpty(url)) {
			try {
				URL target = new URL(normalizeUrl(url));
				String host = target.getHost();
				for (String shorturl : SHORT_URL_HOSTS) {
					if (host.toLowerCase().endsWith(shorturl)) {
						String[] tmp = host.split("\\.");
						String[] tmpshort = shorturl.split("\\.");
						String domain = tmp[tmp.length - tmpshort.length];
						if (domain.equalsIgnoreCase(tmpshort[0])) {
							return true;
						}
					}
				}
			} catch (MalformedURLException e) {
				// Input that cannot be parsed is logged and gives false.
				TraceLog.error(TAG, e.toString());
			}
		}

		return false;
	}

	public static boolean isUrl(String url) {
		if (TextUtils2.isEmpty(url)) return false;
		
		boolean suffixRight;
		try {
			suffixRight = hasValidSuffix(new URL(normalizeUrl(url)).getHost());
		} catch (MalformedURLException e) {
			suffixRight = hasValidSuffix(url);
		}
		return suffixRight;
	}

	/**
	 * Looks only at the text after the last dot, in lower case, so "t.CN" passes and a string with
	 * no dot fails. split drops trailing empty parts, so "a.com." still ends in "com".
	 */
	private static boolean hasValidSuffix(String url) {
		boolean suffixRight = false;
		String[] part = url.split("\\.");

		if (part.length > 1) {
			suffixRight = TLD_SUFFIXES.contains(part[part.length - 1].toLowerCase());
		}

		return suffixRight;
	}

	private static String normalizeUrl(String url) {
		if (url != null) {
			url = url.trim();
			if (url.length() < 3) {
				return null;
			}
			
			if (url.startsWith("http://") || url.startsWith("https://")) {
				return url;
			} else if (url.startsWith("http:/")) {
				return url.replaceFirst("http:/", "http://");
			} else if (url.startsWith("https:/")) {
				return url.replaceFirst("https:/", "https://");
			} else if (url.startsWith("http:")) {
				return url.replaceFirst("http:", "http://");
			} else if (url.startsWith("https:")) {
				return url.replaceFirst("https:", "http://");
			} else if (url.startsWith("//")) {
				return "http:" + url;
			} else if (url.startsWith("://")) {
				return "http" + url;
			} else if (url.charAt(0) == ':') {
				return "http://" + url.substring(1);
			} else if (url.toLowerCase().startsWith("http")) {
				return url;
			} else {
				return "http://" + url;
			}
		}
		
		return null;
	}
}
