package com.alipay.mobile.life.model.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 生活号主页数据: one row per publicId, the data kept as the server's JSON text.
 */
@DatabaseTable(tableName = "life_home")
public class LifeHome {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String publicId;

    @DatabaseField
    public String publicData;

    public LifeHome() {
    }
}
