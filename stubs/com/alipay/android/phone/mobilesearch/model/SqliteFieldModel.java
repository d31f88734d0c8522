// Stands in for the local search SDK (a bundle not in this source): one indexed column of a table.
package com.alipay.android.phone.mobilesearch.model;

import com.alipay.android.phone.mobilesearch.TokenType;

public class SqliteFieldModel {
    final String name;
    final TokenType type;

    public SqliteFieldModel(String name, TokenType type) {
        this.name = name;
        this.type = type;
    }
}
