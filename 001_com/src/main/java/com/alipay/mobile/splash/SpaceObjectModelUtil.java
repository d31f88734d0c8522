/*
 * Converts a SpaceObjectInfo into a SpaceObjectInfoModel. It copies each field directly, then
 * walks the behaviours list to fill the model's hover time and show-count fields. A null input
 * gives null.
 */
package com.alipay.mobile.splash;

import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectBehavior;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class SpaceObjectModelUtil {
	public static SpaceObjectInfoModel spaceObjectInfo2Model(SpaceObjectInfo spaceObjectInfo){
		if(spaceObjectInfo == null){
			return null;
		}
		SpaceObjectInfoModel result = new SpaceObjectInfoModel();
		result.actionUrl = spaceObjectInfo.actionUrl;
		result.bgColor = spaceObjectInfo.bgColor;
		result.content = spaceObjectInfo.content;
		result.contentType = spaceObjectInfo.contentType;
		result.fgColor = spaceObjectInfo.fgColor;
		result.gmtStart = spaceObjectInfo.gmtStart;
		result.gmtEnd = spaceObjectInfo.gmtEnd;
		result.hrefUrl = spaceObjectInfo.hrefUrl;
		result.md5 = spaceObjectInfo.md5;
		result.objectId = spaceObjectInfo.objectId;
		result.preload = spaceObjectInfo.preload;
		result.priority = spaceObjectInfo.priority;
		result.realTimeReport = spaceObjectInfo.realTimeReport;
		result.resVersion = spaceObjectInfo.resVersion;
		result.textColor = spaceObjectInfo.textColor;
		result.userId = spaceObjectInfo.userId;
		result.widgetColor = spaceObjectInfo.widgetColor;
		result.widgetId = spaceObjectInfo.widgetId;
		result.mrpRuleId = spaceObjectInfo.mrpRuleId;

		// The behaviours list and each behaviour name must be non-null. Names are matched ignoring
		// case, unknown names are skipped, and a later entry with the same name overwrites an
		// earlier one.
		for (int i=0; i<spaceObjectInfo.behaviors.size();i++){
			String behaviorName = ((SpaceObjectBehavior) spaceObjectInfo.behaviors.get(i)).behavior;
			if(behaviorName.equalsIgnoreCase("CLOSE_AFTER_MOMENT")){
				LoggerFactory.getTraceLogger().info("SpaceObjectModelUtil", "showTimes = " + ((SpaceObjectBehavior) spaceObjectInfo.behaviors.get(i)).showTimes);
				// showTimes is multiplied by 1000 in long arithmetic and then narrowed to int, for
				// example 3 becomes 3000.
				result.hoverTime = (int) (((SpaceObjectBehavior) spaceObjectInfo.behaviors.get(i)).showTimes*1000L);
			}else if (behaviorName.equalsIgnoreCase("CLOSE_EVERYDAY_TIMES")){
				// The count is copied unchanged, with no unit conversion, as is the
				// CLOSE_AFTER_TIMES count below.
				result.showTimesEveryday = ((SpaceObjectBehavior) spaceObjectInfo.behaviors.get(i)).showTimes;
			}else if (behaviorName.equalsIgnoreCase("CLOSE_AFTER_TIMES")){
				result.showTimesAfter = ((SpaceObjectBehavior) spaceObjectInfo.behaviors.get(i)).showTimes;
			}
		}
		return result;
	}
}
