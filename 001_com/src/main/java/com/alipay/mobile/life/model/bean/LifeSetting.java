package com.alipay.mobile.life.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 生活号设置数据: one row per publicId, the data kept as the server's JSON text.
 */
@DatabaseTable(tableName = "life_setting")
public class LifeSetting {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String publicId;

    @DatabaseField
    public String settingData;

    public LifeSetting() {
    }
}
