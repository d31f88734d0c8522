/*
 * Builds an SMS classification rule from a JSON object and tests it against features extracted
 * from a message. The constructor first rejects objects that carry unrecognised non-empty keys and
 * then reads the rule metadata. It then turns each present, non-empty condition field into a
 * RuleCondition in a fixed order: number, included keywords, excluded keywords, clean body length,
 * feature count, features. matches succeeds only when every condition accepts the SmsFeatures, and
 * the nested condition classes split their comma-separated strings once at construction.
 */
package com.alibaba.wlc.sms;

import com.alibaba.wlc.core.exception.WlcException;
import com.alibaba.wlc.sms.util.TextUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sms rule.
 */
public class SmsRule implements Serializable {
    /**
     * Keys the constructor understands; any other key is tolerated only when its value reads as a
     * null or empty string.
     */
    private static Set<String> knownKeys = new HashSet<String>();
    static {
        knownKeys.add("id");
        knownKeys.add("category");
        knownKeys.add("category_name");
        knownKeys.add("pd_first_id");
        knownKeys.add("number_regex");
        knownKeys.add("inc_keywords");
        knownKeys.add("exc_keywords");
        knownKeys.add("cleanbody_len");
        knownKeys.add("feature_count");
        knownKeys.add("features");
    }

    protected String ruleId = null;
    protected String category = null;
    protected String categoryName = null;
    protected String pdFirstId = null;
    private ArrayList<RuleCondition> conditions = new ArrayList<RuleCondition>();

    /**
     * Returns false on the first unknown key whose value is a non-empty string or cannot be read
     * as a string (getString throwing JSONException); known keys are skipped without looking at
     * their values. For example {"id":"1","note":""} passes, while {"id":"1","note":"x"} does not.
     */
    private static boolean hasOnlyKnownKeys(JSONObject json) {
        for (Iterator<?> iter = json.keys(); iter.hasNext(); ) {
            String key = (String)iter.next();
            if (knownKeys.contains(key)) {
                continue;
            }
            else {
                try {
                    String val = json.getString(key);
                    if ((val == null) ||  val.equals("")) {
                        continue;
                    }
                    else {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return true;
    }

    @SneakyThrows
    public SmsRule(JSONObject json) {
        // Checked before any field is read, so one stray key fails the whole rule even when
        // everything else is valid.
        if (!hasOnlyKnownKeys(json)) {
            throw new WlcException("unsupported key in sms rule");
        }

        // id, category and pd_first_id are required: getString throws JSONException when any is
        // absent, and that is rethrown below as WlcException with the same message.
        try {
            // set metadata of a rule
            ruleId = json.getString("id");
            category = json.getString("category");

            // category_name is optional and falls back to an empty string rather than null.
            if (json.has("category_name")) {
                categoryName = json.getString("category_name");
            } else {
                categoryName = "";
            }
            pdFirstId = json.getString("pd_first_id");

            // get the first_number regex
            if (json.has("number_regex")) {
                String regex = json.getString("number_regex");
                // A key that is present with an empty value adds no condition, so an empty field
                // behaves like a missing one; the same holds for every condition below.
                if (TextUtils2.isNotEmpty(regex)) {
                    RuleCondition rcond = new NumberRegexRule(regex);
                    conditions.add(rcond);
                }
            }

            // get keywords to include
            if (json.has("inc_keywords")) {
                String kw_json = json.getString("inc_keywords");
                if (TextUtils2.isNotEmpty(kw_json)) {
                    RuleCondition rcond = new KeywordRule(kw_json,true);
                    conditions.add(rcond);
                }
            }

            // get keywords to exclude
            if (json.has("exc_keywords")) {
                String kw_json = json.getString("exc_keywords");
                if (TextUtils2.isNotEmpty(kw_json)) {
                    RuleCondition rcond = new KeywordRule(kw_json,false);
                    conditions.add(rcond);
                }
            }

            // get cleanbody length
            if (json.has("cleanbody_len")) {
                String cleanbodylen = json.getString("cleanbody_len");
                if (TextUtils2.isNotEmpty(cleanbodylen)) {
                    // Both length conditions take a "min,max" string parsed right away; a
                    // non-numeric bound throws NumberFormatException, which passes through
                    // unchanged because only JSONException is converted below.
                    RuleCondition rcond = new LengthRangeRule(cleanbodylen, LengthType.CLEANBODY_LEN);
                    conditions.add(rcond);
                }
            }

            // get feature count
            if (json.has("feature_count")) {
                String featureCount = json.getString("feature_count");
                if (TextUtils2.isNotEmpty(featureCount)) {
                    RuleCondition rcond = new LengthRangeRule(featureCount, LengthType.FEATURE_SIZE);
                    conditions.add(rcond);
                }
            }

            // get features (operators)
            if (json.has("features")) {
                String features = json.getString("features");
                if (TextUtils2.isNotEmpty(features)) {
                    RuleCondition rcond = new FeatureRule(features);
                    conditions.add(rcond);
                }
            }

        } catch (JSONException e) {
            throw new WlcException(e.getMessage());
        }

        // At least one condition is required, since matches with an empty list would accept every
        // message.
        if (conditions.size() == 0) {
            throw new WlcException("Rule list is empty");
        }
    }

    /**
     * Conditions are combined with AND in construction order, stopping at the first one that
     * rejects.
     */
    public boolean matches(SmsFeatures features) {
        for (RuleCondition rcond : conditions) {
            if (!rcond.matches(features)) {
                return false;
            }
        }
        return true;
    }

    /**
     * rule conditions
     */
    static class NumberRegexRule implements RuleCondition, Serializable {
        /**
         * Comma-separated alternatives; the condition holds if any alternative has all of its
         * '+'-joined parts true.
         */
        private List<String> patterns = new ArrayList<String>();

        // patterns must not be null or empty
        public NumberRegexRule(String re) {
            // For "contact+95555,-contact" this yields two alternatives, "contact+95555" and
            // "-contact".
            String[] parts = re.split(",");
            patterns = Arrays.asList(parts);
        }

        @Override
        public boolean matches(SmsFeatures features) {
            for (String re : patterns) {
                // Parts are compared by exact string equality, not compiled as patterns. result
                // starts false, so an alternative that splits into no parts never matches.
                String[] parts = re.split("\\+");

                boolean result = false;
                // iterate all parts, it must match all parts.
                for (String re_part: parts) {
                    switch (re_part) {
                        case "contact":
                            result = features.inContact;
                            break;
                        case "-contact":
                            result = !features.inContact;
                            break;
                        // Example: part "-95555" with senderInfo "10086" gives true != false, so
                        // it holds; with senderInfo "95555" it holds only if normalizedNumber is
                        // literally "-95555".
                        default:
                            // A default part is true when it equals the normalized number, or when
                            // its leading "-" and senderInfo equalling the rest of the part disagree.
                            if ((re_part.startsWith("-") != features.senderInfo.equals(
                                    re_part.startsWith("-") ? re_part.substring(1) : re_part))
                                    || re_part.equals(features.normalizedNumber)) {
                                result = true;
                            } else {
                                result = false;
                            }
                            break;
                    }

                    // Stops at the first false part, so result ends true only when every part
                    // held.
                    if (!result) {
                        break;
                    }
                }

                // The first alternative whose parts all held satisfies the condition; if none
                // does, it fails.
                if (result) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * rule conditions
     */
    static class FeatureRule implements RuleCondition, Serializable {
        /**
         * Comma-separated groups of '+'-joined tokens; the rule matches if any group has all its
         * tokens true.
         */
        private List<String> features;

        // features must not be null or empty
        public FeatureRule(String fs) {
            String[] fset = fs.split(",");
            features = Arrays.asList(fset);
        }

        @Override
        public boolean matches(SmsFeatures smsFeatures) {
            for (String fsi : features) {
                if (matchesAllTokens(smsFeatures, fsi.split("\\+"))) {
                    return true;
                }
            }
            return false;
        }

        protected boolean matchesAllTokens(SmsFeatures smsFeatures, String[] tokens) {
            // Starts false, so a group of only unrecognised tokens fails, while an unknown token
            // after a true one keeps true: "url+xyz" matches a message with URLs, but "xyz+url"
            // fails at its first token.
            boolean foundAll = false;
            for (String feature: tokens) {
                // an unknown token keeps the previous result
                switch (feature) {
                    case "phone":
                        foundAll = smsFeatures.hasPhoneNumbers();
                        break;
                    case "telephone":
                        foundAll = smsFeatures.hasTelephones();
                        break;
                    // Both token spellings test the same has400Numbers feature.
                    case "foo":
                    case "fzz":
                        foundAll = smsFeatures.has400Numbers();
                        break;
                    case "card":
                        foundAll = smsFeatures.hasCardNumbers();
                        break;
                    case "url":
                        foundAll = smsFeatures.hasUrls();
                        break;
                    case "short_url":
                        foundAll = smsFeatures.hasTrustedUrls();
                        break;
                    case "normal_url":
                        foundAll = smsFeatures.hasSuspiciousUrls();
                        break;
                    case "no_suffix_url":
                        foundAll = smsFeatures.hasWhitelistUrl;
                        break;
                    default:
                        break;
                }

                // Stops at the first false token, so later tokens are not evaluated.
                if (!foundAll) {
                    break;
                }
            }
            return foundAll;
        }
    }

    static class KeywordRule implements RuleCondition, Serializable {
        /**
         * Keywords from the comma-separated rule string, each passed whole to hasKeywords.
         */
        private List<String> keywords;
        /**
         * true for the inc_keywords rule (keyword should be present), false for exc_keywords
         * (keyword should be absent).
         */
        private boolean checkinside;

        // keywords must not be null or empty
        public KeywordRule(String kws, boolean checkinside) {
            String[] kwset = kws.split(",");
            this.keywords = Arrays.asList(kwset);
            this.checkinside = checkinside;
        }

        // checkinside indicates whether to chekc that keywords must be in the sms
        @Override
        public boolean matches(SmsFeatures smsFeatures) {
            // Matches as soon as one keyword's presence equals checkinside: an include rule "a,b"
            // needs a or b present, and an exclude rule "a,b" fails only when both a and b are
            // present.
            for (String kwi : this.keywords) {
                if (smsFeatures.hasKeywords(kwi) == checkinside) {
                    return true;
                }
            }
            return false;
        }
    }

    static class LengthRangeRule implements RuleCondition, Serializable {

        /**
         * Inclusive bounds.
         */
        private int minValue;
        private int maxValue;
        private LengthType kind;

        // range is given as "min,max"
        public LengthRangeRule(String range, LengthType kind) {
            // Only the first two comma parts are read; "10,50" accepts lengths 10 through 50, and
            // a range without a second part throws ArrayIndexOutOfBoundsException.
            String[] part = range.split(",");
            this.minValue = Integer.valueOf(part[0]);
            this.maxValue = Integer.valueOf(part[1]);
            this.kind = kind;
        }

        @Override
        public boolean matches(SmsFeatures features) {
            // -1 stays for a kind not handled below, which then matches only if minValue is -1 or
            // lower.
            int length =-1;
            switch (this.kind) {
                case CLEANBODY_LEN:
                    length = features.plainContent.length();
                    break;
                case BODY_LEN:
                    length = features.normalizedContent.length();
                    break;
                case URL_LEN:
                    if (features.hasUrls()) {
                        // URL length counts all URLs joined with single spaces, so two URLs of 5
                        // and 7 characters give 13.
                        String kw = TextUtils2.join(features.urls.iterator(), " ");
                        length = kw.length();
                    } else {
                        length = 0;
                    }
                    break;
                case FEATURE_SIZE:
                    length = features.featureCount;
                    break;
                default:
                    break;
            }// switch

            return (this.minValue <= length && length <= this.maxValue);
        }
    }
}
