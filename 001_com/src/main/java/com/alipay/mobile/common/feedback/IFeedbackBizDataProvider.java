package com.alipay.mobile.common.feedback;

import com.alipay.android.hackbyte.ClassVerifier;

/** @format:off */
public interface IFeedbackBizDataProvider {
	// Keeps a reference to ClassVerifier; always String.class at runtime
	Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

	FeedbackBizData getFeedbackBizData();
}
/** @format:on */
