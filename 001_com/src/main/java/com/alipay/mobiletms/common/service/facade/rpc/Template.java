/*
 * Template record that ORMLite stores in the templates table, one string column per field, with
 * tplId as the key.
 */
package com.alipay.mobiletms.common.service.facade.rpc;

import com.alipay.mobiletms.common.service.facade.model.ToString;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "templates")
public class Template  extends ToString implements Serializable {

    /**
     * tplId is the id column, so each template id maps to exactly one row.
     */
    @DatabaseField(id = true)
    public String tplId;

    @DatabaseField
    public String tplVersion;

    /**
     * Only publishVersion starts as an empty string; every other column stays null until it is
     * set.
     */
    @DatabaseField
    public String publishVersion = "";

    @DatabaseField
    public String dataObserver;

    @DatabaseField
    public String tag;

    @DatabaseField
    public String html;

    @DatabaseField
    public String format;

    @DatabaseField
    public String data;

    @DatabaseField
    public String time;
}
