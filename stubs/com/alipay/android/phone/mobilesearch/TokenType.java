// Stands in for the local search SDK (a bundle not in this source): how a field is tokenised.
package com.alipay.android.phone.mobilesearch;

public enum TokenType {
    Pinyin
}
