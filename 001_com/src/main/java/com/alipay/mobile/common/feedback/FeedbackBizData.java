package com.alipay.mobile.common.feedback;

/**
 * The business data a provider hands to a user's feedback (IFeedbackBizDataProvider). Nothing in
 * the client reads a member of it.
 */
public class FeedbackBizData {
}
