/*
 * Wire protobuf message describing one resource entry in twenty fields on tags 1 to 20. They cover
 * identity and type strings, file and diff checksums, URLs and content, download and store types,
 * status, and a repeated list of UnionExtraData pairs. The rest are lazy-load, inline file bytes,
 * a framework id and two integer switches. Every field starts null and is filled either by the
 * copy constructor or tag by tag through fillTagValue. equals and hashCode walk the twenty fields
 * in tag order, and the hash is cached in the base class field after its first computation.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class UnionResourceItem extends Message {

	public static final String DEFAULT_RESID = "";
	public static final String DEFAULT_RESVERSION = "";
	public static final String DEFAULT_RESTYPE = "";
	public static final String DEFAULT_FILEMD5 = "";
	public static final String DEFAULT_FILEURL = "";
	public static final String DEFAULT_FILECONTENT = "";
	public static final String DEFAULT_BUSINESS = "";
	public static final UnionDownloadType DEFAULT_DOWNLOADTYPE = UnionDownloadType.CDN;
	public static final UnionStoreType DEFAULT_STORETYPE = UnionStoreType.MEM;
	/**
	 * Most integer defaults here are 0, but resStatus and quickRun default to 1; this class never
	 * applies the constants, so a field that was not set stays null.
	 */
	public static final Integer DEFAULT_RESSTATUS = 1;
	public static final List<UnionExtraData> DEFAULT_RESEXTRADATA = Collections.emptyList();
	public static final String DEFAULT_ISSUEDESC = "";
	public static final Integer DEFAULT_LAZYLOAD = 0;
	/**
	 * ByteString.EMPTY is the zero-length okio byte string, so the declared default for the bytes
	 * field is empty rather than null.
	 */
	public static final ByteString DEFAULT_FILEDATA = ByteString.EMPTY;
	public static final String DEFAULT_DIFFMD5 = "";
	public static final String DEFAULT_DIFFURL = "";
	public static final String DEFAULT_DIFFCONTENT = "";
	public static final String DEFAULT_FRAMEWORKID = "";
	public static final Integer DEFAULT_QUICKRUN = 1;
	public static final Integer DEFAULT_RESTARTAPP = 0;

	/**
	 * These are the protobuf field numbers used on the wire, so each must stay unique and match
	 * the schema on the other side. A new field needs a tag here, an annotation, and a branch in
	 * the copy constructor, equals, hashCode and fillTagValue.
	 */
	public static final int TAG_RESID = 1;
	public static final int TAG_RESVERSION = 2;
	public static final int TAG_RESTYPE = 3;
	public static final int TAG_FILEMD5 = 4;
	public static final int TAG_FILEURL = 5;
	public static final int TAG_FILECONTENT = 6;
	public static final int TAG_BUSINESS = 7;
	public static final int TAG_DOWNLOADTYPE = 8;
	public static final int TAG_STORETYPE = 9;
	public static final int TAG_RESSTATUS = 10;
	public static final int TAG_RESEXTRADATA = 11;
	public static final int TAG_ISSUEDESC = 12;
	public static final int TAG_LAZYLOAD = 13;
	public static final int TAG_FILEDATA = 14;
	public static final int TAG_DIFFMD5 = 15;
	public static final int TAG_DIFFURL = 16;
	public static final int TAG_DIFFCONTENT = 17;
	public static final int TAG_FRAMEWORKID = 18;
	public static final int TAG_QUICKRUN = 19;
	public static final int TAG_RESTARTAPP = 20;
	
    @ProtoField(tag = TAG_RESID, type = Message.Datatype.STRING)
    public String resId;
    
    @ProtoField(tag = TAG_RESVERSION, type = Message.Datatype.STRING)
    public String resVersion;
    
    @ProtoField(tag = TAG_RESTYPE, type = Message.Datatype.STRING)
    public String resType;
    
    @ProtoField(tag = TAG_FILEMD5, type = Message.Datatype.STRING)
    public String fileMD5;
    
    @ProtoField(tag = TAG_FILEURL, type = Message.Datatype.STRING)
    public String fileUrl;

    @ProtoField(tag = TAG_FILECONTENT, type = Message.Datatype.STRING)
    public String fileContent;
    
    @ProtoField(tag = TAG_BUSINESS, type = Message.Datatype.STRING)
    public String business;
    
    @ProtoField(tag = TAG_DOWNLOADTYPE, type = Message.Datatype.ENUM)
    public UnionDownloadType downloadType;
    
    @ProtoField(tag = TAG_STORETYPE, type = Message.Datatype.ENUM)
    public UnionStoreType storeType;
    
    /**
     * Boxed Integer, so a missing status reads as null rather than as DEFAULT_RESSTATUS.
     */
    @ProtoField(tag = TAG_RESSTATUS, type = Message.Datatype.INT32)
    public Integer resStatus;
    
    /**
     * Repeated message field stored as one list reference; fillTagValue replaces it rather than
     * merging into it.
     */
    @ProtoField(tag = TAG_RESEXTRADATA,label=Message.Label.REPEATED)
    public List<UnionExtraData> resExtraData;
    
    @ProtoField(tag = TAG_ISSUEDESC, type = Message.Datatype.STRING)
    public String issueDesc;
    
    @ProtoField(tag = TAG_LAZYLOAD, type = Message.Datatype.INT32)
    public Integer lazyLoad;
    
    /**
     * Raw file bytes as an immutable okio ByteString, which the copy constructor shares rather
     * than duplicates.
     */
    @ProtoField(tag = TAG_FILEDATA, type = Message.Datatype.BYTES)
    public ByteString fileData;
    
    /**
     * 增量包信息
     */
    @ProtoField(tag = TAG_DIFFMD5, type = Message.Datatype.STRING)
    public String diffMD5;

	/**
	 * Tags 15 to 17 form a second set of checksum, URL and content strings parallel to tags 4 to
	 * 6.
	 */
	@ProtoField(tag = TAG_DIFFURL, type = Message.Datatype.STRING)
	public String diffUrl;

	@ProtoField(tag = TAG_DIFFCONTENT, type = Message.Datatype.STRING)
	public String diffContent;
	
	/**
	 * 容器应用包信息
	 */
	@ProtoField(tag = TAG_FRAMEWORKID, type = Message.Datatype.STRING)
	public String frameworkId;
	
	/**
	 * 是否立即执行
	 */
	@ProtoField(tag = TAG_QUICKRUN, type = Message.Datatype.INT32)
	public Integer quickRun;

	/**
	 * 是否需要重启应用才生效
	 */
	@ProtoField(tag = TAG_RESTARTAPP, type = Message.Datatype.INT32)
	public Integer restartApp;

	public UnionResourceItem() {
		super();
	}

	/**
	 * A null source yields an all-null item; otherwise each field is taken over directly, and only
	 * resExtraData passes through copyOf.
	 */
	public UnionResourceItem(UnionResourceItem src) {
        super();
        if (src == null) {
        	return;
        }

        this.resId = src.resId;
        this.resVersion = src.resVersion;
        this.resType = src.resType;
        this.fileMD5 = src.fileMD5;
        this.fileUrl = src.fileUrl;
        this.fileContent = src.fileContent;
        this.business = src.business;
        this.downloadType = src.downloadType;
        this.storeType = src.storeType;
        this.resStatus = src.resStatus;
        this.resExtraData = copyOf(src.resExtraData);
        this.issueDesc = src.issueDesc;
        this.lazyLoad = src.lazyLoad;
        this.fileData = src.fileData;
        this.diffMD5 = src.diffMD5;
        this.diffUrl = src.diffUrl;
        this.diffContent = src.diffContent;
        this.frameworkId = src.frameworkId;
        this.quickRun = src.quickRun;
        this.restartApp = src.restartApp;
    }
	
	/**
	 * Fields are compared in tag order with the base class's two-argument equals, stopping at the
	 * first difference.
	 */
	@Override
	public boolean equals(Object other) {
		if(other == this)return true;
		if(!(other instanceof UnionResourceItem))return false;
		UnionResourceItem o=(UnionResourceItem)other;
		if(!equals(resId,o.resId))return false;
		if(!equals(resVersion,o.resVersion))return false;
		if(!equals(resType,o.resType))return false;
		if(!equals(fileMD5,o.fileMD5))return false;
		if(!equals(fileUrl,o.fileUrl))return false;
		if(!equals(fileContent,o.fileContent))return false;
		if(!equals(business,o.business))return false;
		if(!equals(downloadType,o.downloadType))return false;
		if(!equals(storeType,o.storeType))return false;
		if(!equals(resStatus,o.resStatus))return false;
		if(!equals(resExtraData,o.resExtraData))return false;
		if(!equals(issueDesc,o.issueDesc))return false;
		if(!equals(lazyLoad,o.lazyLoad))return false;
		if(!equals(fileData,o.fileData))return false;
		if(!equals(diffMD5,o.diffMD5))return false;
		if(!equals(diffUrl,o.diffUrl))return false;
		if(!equals(diffContent,o.diffContent))return false;
		if(!equals(frameworkId,o.frameworkId))return false;
		if(!equals(quickRun,o.quickRun))return false;
		if(!equals(restartApp,o.restartApp))return false;
		return true;
	}

	@Override
	public int hashCode() {
        // Zero in the inherited cache means not computed; later field writes leave a cached value
        // unchanged, so all fields should be set before the first hashCode call.
        int result = hashCode;
        if (result == 0) {
        	result = (resId != null ? resId.hashCode() : 0);
        	result = result * 37 + (resVersion != null ? resVersion.hashCode() : 0);
        	result = result * 37 + (resType != null ? resType.hashCode() : 0);
        	result = result * 37 + (fileMD5 != null ? fileMD5.hashCode() : 0);
        	result = result * 37 + (fileUrl != null ? fileUrl.hashCode() : 0);
        	result = result * 37 + (fileContent != null ? fileContent.hashCode() : 0);
        	result = result * 37 + (business != null ? business.hashCode() : 0);
        	result = result * 37 + (downloadType != null ? downloadType.hashCode() : 0);
        	result = result * 37 + (storeType != null ? storeType.hashCode() : 0);
        	result = result * 37 + (resStatus != null ? resStatus.hashCode() : 0);
        	// A null list adds 1 here. An all-null item therefore still hashes to nonzero: that 1
        	// is multiplied by 37 nine more times, and an odd power never wraps to 0 in int
        	// arithmetic.
        	result = result * 37 + (resExtraData != null ? resExtraData.hashCode() : 1);
        	result = result * 37 + (issueDesc != null ? issueDesc.hashCode() : 0);
        	result = result * 37 + (lazyLoad != null ? lazyLoad.hashCode() : 0);
        	result = result * 37 + (fileData != null ? fileData.hashCode() : 0);
        	result = result * 37 + (diffMD5 != null ? diffMD5.hashCode() : 0);
        	result = result * 37 + (diffUrl != null ? diffUrl.hashCode() : 0);
        	result = result * 37 + (diffContent != null ? diffContent.hashCode() : 0);
        	result = result * 37 + (frameworkId != null ? frameworkId.hashCode() : 0);
        	result = result * 37 + (quickRun != null ? quickRun.hashCode() : 0);
        	result = result * 37 + (restartApp != null ? restartApp.hashCode() : 0);
	        hashCode = result;
        }
        return result;
	}
	
	/**
	 * Each branch casts to the field's declared type. An unknown tag leaves the item unchanged, a
	 * wrong type throws ClassCastException, and null clears the field.
	 */
	public UnionResourceItem fillTagValue(int tag, Object value) {
		switch (tag) {
		case TAG_RESID:
			this.resId = (String)value;
			break;
		case TAG_RESVERSION:
			this.resVersion = (String)value;
			break;
		case TAG_RESTYPE:
			this.resType = (String)value;
			break;
		case TAG_FILEMD5:
			this.fileMD5 = (String)value;
			break;
		case TAG_FILEURL:
			this.fileUrl = (String)value;
			break;
		case TAG_FILECONTENT:
			this.fileContent = (String)value;
			break;
		case TAG_BUSINESS:
			this.business = (String)value;
			break;
		case TAG_DOWNLOADTYPE:
			this.downloadType = (UnionDownloadType)value;
			break;
		case TAG_STORETYPE:
			this.storeType = (UnionStoreType)value;
			break;
		case TAG_RESSTATUS:
			this.resStatus = (Integer)value;
			break;
		case TAG_RESEXTRADATA:
			// The list is stored via immutableCopyOf, so this path and the copy constructor use
			// different base helpers.
			this.resExtraData = immutableCopyOf((List<UnionExtraData>)value);
			break;
		case TAG_ISSUEDESC:
			this.issueDesc = (String)value;
			break;
		case TAG_LAZYLOAD:
			this.lazyLoad = (Integer)value;
			break;
		case TAG_FILEDATA:
			// The cast expects an okio ByteString; a plain byte array fails here.
			this.fileData = (ByteString)value;
			break;
		case TAG_DIFFMD5:
			this.diffMD5 = (String)value;
			break;
		case TAG_DIFFURL:
			this.diffUrl = (String)value;
			break;
		case TAG_DIFFCONTENT:
			this.diffContent = (String)value;
			break;
		case TAG_FRAMEWORKID:
			this.frameworkId = (String)value;
			break;
		case TAG_QUICKRUN:
			this.quickRun = (Integer)value;
			break;
		case TAG_RESTARTAPP:
			this.restartApp = (Integer)value;
			break;
		}
		return this;
	}
}
