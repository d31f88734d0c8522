/*
 * Converts between the wire-level Union* message classes and the plain wrapper beans of the
 * dynamic-resource RPC. Inbound, toDynamicResourceResult walks the tree downward: result to info
 * list, each info to its item list, each item to its extra-data list. Along the way, enums are
 * carried across by their name() string through each wrapper enum's convert. Outbound,
 * toUnionResourceParam builds the request from a DynamicResourceParam, mapping its biz type
 * constant by constant and its id/version pairs into UnionResourceIdv entries. All methods are
 * static and share no state.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import android.text.TextUtils;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionAndroidVmType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.AndroidVmType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DownloadType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.StoreType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class WireLiteWrapper {

    /**
     * Private so the class, which holds only static converters, cannot be instantiated.
     */
    private WireLiteWrapper() {
    }

    public static DynamicResourceInfo toDynamicResourceInfo(UnionResourceInfo proto) {
        if (proto == null) {
            return null;
        }
        DynamicResourceInfo ret = new DynamicResourceInfo();
        // proto.bizType must be non-null here, since name() is called on it unguarded; the name
        // string goes through DynamicResourceBizType.convert rather than a constant-by-constant
        // mapping.
        ret.bizType = DynamicResourceBizType.convert(proto.bizType.name());
        ret.success = proto.success;
        ret.message = proto.message;
        ret.version = proto.version;
        ret.rollback = proto.rollback;
        // quickRollback is copied only when present, so an absent value leaves whatever default
        // DynamicResourceInfo gives the field.
        if (proto.quickRollback != null) {
            ret.quickRollback = proto.quickRollback;
        }
        ret.item = toDynamicResourceItemList(proto.item);
        return ret;
    }

    public static List<DynamicResourceInfo> toDynamicResourceInfoList(List<UnionResourceInfo> list) {
        // Null and empty input both yield null, not an empty list; a null element becomes a null
        // entry because toDynamicResourceInfo returns null for it, e.g. [a, null] gives [converted
        // a, null].
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<DynamicResourceInfo> ret = new ArrayList<DynamicResourceInfo>(list.size());
        for (UnionResourceInfo proto : list) {
            ret.add(toDynamicResourceInfo(proto));
        }
        return ret;
    }

    public static DynamicResourceItem toDynamicResourceItem(UnionResourceItem proto) {
        if (proto == null) {
            return null;
        }
        DynamicResourceItem ret = new DynamicResourceItem();
        ret.resId = proto.resId;
        ret.resVersion = proto.resVersion;
        ret.resType = proto.resType;
        ret.fileMD5 = proto.fileMD5;
        ret.fileUrl = proto.fileUrl;
        ret.fileContent = proto.fileContent;
        ret.resStatus = proto.resStatus;
        ret.resExtraData = toExtraDataList(proto.resExtraData);
        ret.issueDesc = proto.issueDesc;
        ret.business = proto.business;
        // Unlike bizType, downloadType and storeType are each converted by name only when set, and
        // otherwise left at the wrapper's default.
        if (proto.downloadType != null) {
            ret.downloadType = DownloadType.convert(proto.downloadType.name());
        }
        if (proto.storeType != null) {
            ret.storeType = StoreType.convert(proto.storeType.name());
        }
        ret.lazyLoad = proto.lazyLoad;
        ret.diffMD5 = proto.diffMD5;
        ret.diffUrl = proto.diffUrl;
        ret.diffContent = proto.diffContent;
        return ret;
    }

    /**
     * Package-private, unlike the other list converters; same null-or-empty to null rule as
     * toDynamicResourceInfoList.
     */
    static List<DynamicResourceItem> toDynamicResourceItemList(List<UnionResourceItem> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<DynamicResourceItem> ret = new ArrayList<DynamicResourceItem>(list.size());
        for (UnionResourceItem proto : list) {
            ret.add(toDynamicResourceItem(proto));
        }
        return ret;
    }

    public static DynamicResourceResult toDynamicResourceResult(UnionResourceResult proto) {
        if (proto == null) {
            return null;
        }
        DynamicResourceResult ret = new DynamicResourceResult();
        ret.success = proto.success;
        ret.message = proto.message;
        ret.info = toDynamicResourceInfoList(proto.info);
        return ret;
    }

    public static ExtraData toExtraData(UnionExtraData proto) {
        if (proto == null) {
            return null;
        }
        ExtraData ret = new ExtraData();
        ret.key = proto.key;
        ret.value = proto.value;
        return ret;
    }

    public static List<ExtraData> toExtraDataList(List<UnionExtraData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<ExtraData> ret = new ArrayList<ExtraData>(list.size());
        for (UnionExtraData proto : list) {
            ret.add(toExtraData(proto));
        }
        return ret;
    }

    public static UnionAndroidVmType toUnionAndroidVmType(AndroidVmType bean) {
        // Switching on a null bean throws NullPointerException, as Java enum switches do.
        switch (bean) {
            case ALL:
                // ALL is resolved against the running VM: a java.vm.version starting with "2"
                // (e.g. "2.1.0") keeps ALL, while any other value, including an empty or missing
                // property or e.g. "1.6.0", downgrades to Dalvik.
                String resVersion = System.getProperty("java.vm.version");
                if (!TextUtils.isEmpty(resVersion) && resVersion.startsWith("2")) {
                    return UnionAndroidVmType.ALL;
                }
                return UnionAndroidVmType.Dalvik;
            case Dalvik:
                return UnionAndroidVmType.Dalvik;
            case ART:
                return UnionAndroidVmType.ART;
            case Lemur:
                return UnionAndroidVmType.Lemur;
            case AOC:
                return UnionAndroidVmType.AOC;
        }
        // Reached only for a constant with no case above, which is then sent as ALL without the VM
        // check.
        return UnionAndroidVmType.ALL;
    }

    public static UnionResourceBizType toUnionResourceBizType(DynamicResourceBizType bean) {
        // Maps constant to constant by identical name; any constant without a case falls through
        // to UNKNOWN, and a null bean throws from the switch.
        switch (bean) {
            case HOTPATCH:
                return UnionResourceBizType.HOTPATCH;
            case BUNDLE:
                return UnionResourceBizType.BUNDLE;
            case BIRDNEST:
                return UnionResourceBizType.BIRDNEST;
            case NEBULA:
                return UnionResourceBizType.NEBULA;
            case IOSDYNAMIC:
                return UnionResourceBizType.IOSDYNAMIC;
            case CMD:
                return UnionResourceBizType.CMD;
            case RESOURCE:
                return UnionResourceBizType.RESOURCE;
        }
        return UnionResourceBizType.UNKNOWN;
    }

    public static UnionResourceIdv toUnionResourceIdv(DynamicResourceIdv bean) {
        if (bean == null) {
            return null;
        }
        UnionResourceIdv ret = new UnionResourceIdv();
        ret.resId = bean.resId;
        ret.resVersion = bean.resVersion;
        return ret;
    }

    /**
     * Same null-or-empty to null contract as the inbound list converters, here for the request's
     * id/version pairs.
     */
    public static List<UnionResourceIdv> toUnionResourceIdvList(List<DynamicResourceIdv> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<UnionResourceIdv> ret = new ArrayList<UnionResourceIdv>(list.size());
        for (DynamicResourceIdv bean : list) {
            ret.add(toUnionResourceIdv(bean));
        }
        return ret;
    }

    public static UnionResourceParam toUnionResourceParam(DynamicResourceParam bean) {
        if (bean == null) {
            return null;
        }
        UnionResourceParam ret = new UnionResourceParam();
        // bean.bizType must be non-null because toUnionResourceBizType switches on it.
        ret.bizType = toUnionResourceBizType(bean.bizType);
        ret.UUID = bean.UUID;
        ret.updateVersion = bean.updateVersion;
        ret.issueDesc = bean.issueDesc;
        ret.business = bean.business;
        // The wrapper's dynamicResourceIdv list becomes the proto's resourceIdv field; an empty
        // list is sent as null.
        ret.resourceIdv = toUnionResourceIdvList(bean.dynamicResourceIdv);
        ret.checkNew = bean.checkNew;
        return ret;
    }
}
