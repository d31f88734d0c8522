/*
 * Names the table and columns that DynamicReleaseDatabaseHelper uses, and carries one row in
 * memory. The resource fields come from BaseResourceItem; id, drt, drv and processed are added
 * here.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.storage;

import android.provider.BaseColumns;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;

/**
 * BaseColumns supplies _ID, the autoincrement key that onCreate declares as the first column.
 */
public class DynamicReleaseModel extends BaseResourceItem implements BaseColumns {
    public static final String TABLE_NAME = "dynamic_release_item";
    public static final String COLUMN_NAME_DRT = "drt";
    public static final String COLUMN_NAME_DRV = "drv";
    public static final String COLUMN_NAME_PROCESSED = "processed";

    // BaseResourceItem extended columns
    public static final String COLUMN_NAME_RES_TYPE = "resType";
    public static final String COLUMN_NAME_RES_STATUS = "resStatus";
    public static final String COLUMN_NAME_RES_VERSION = "resVersion";
    public static final String COLUMN_NAME_RES_ID = "resId";
    public static final String COLUMN_NAME_FILE_MD5 = "fileMD5";
    public static final String COLUMN_NAME_FILE_CONTENT = "fileContent";
    public static final String COLUMN_NAME_FILE_URL = "fileUrl";

    /**
     * Holds the _ID column. The helper's inserts leave it out, so it is meaningful only for rows
     * read back.
     */
    public int id;
    public String drt;
    public String drv;
    /**
     * Stored in the table as the text 'true' or 'false', not as 1 or 0.
     */
    public boolean processed;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DynamicReleaseModel{");
        sb.append("id='").append(id).append('\'');
        sb.append(", drt='").append(drt).append('\'');
        sb.append(", drv='").append(drv).append('\'');
        sb.append(", processed='").append(processed).append('\'');
        // Appends the inherited resource fields after the ones added by this class.
        sb.append(", ").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
