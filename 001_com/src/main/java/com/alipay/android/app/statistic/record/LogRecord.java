/*
 * Collects log fields into containers keyed by field name and renders them as one record. putField
 * picks the container kind from the field's array flag. buildRecord sorts the containers by their
 * own ordering and joins their strings between head and tail with the separator. The first entry
 * of each constants array supplies the default delimiters.
 */
package com.alipay.android.app.statistic.record;

import android.text.TextUtils;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.container.AbstractLogFieldContainer;
import com.alipay.android.app.statistic.container.LogArrayFieldContainer;
import com.alipay.android.app.statistic.container.LogFieldContainer;
import com.alipay.android.app.statistic.logfield.LogField;

import java.util.Arrays;
import java.util.HashMap;

/**
 * @Description 日志记录父类
 */
public abstract class LogRecord {
	protected String head = StatisticConstants.heads[0];
	protected String tail = StatisticConstants.tails[0];
	protected String separator = StatisticConstants.separators[0];
	
	protected HashMap<String, AbstractLogFieldContainer> containers;
	
	public LogRecord(){
		containers = new HashMap<String, AbstractLogFieldContainer>();
	}
	
	public final String buildRecord(){
		if(containers != null && containers.size() != 0){
			AbstractLogFieldContainer[] containerArray = containers.values().toArray(new AbstractLogFieldContainer[0]);
			// The order comes from the containers' own comparison, not from HashMap iteration,
			// which is undefined.
			Arrays.sort(containerArray);
			StringBuilder builder = new StringBuilder();
			builder.append(head);
			// Separators go only between containers: three containers give head, A, sep, B, sep,
			// C, tail.
			for(int i=0; i<containerArray.length-1; i++){
				builder.append(containerArray[i].getLogString());
				builder.append(separator);
			}
			builder.append(containerArray[containerArray.length-1].getLogString());
			builder.append(tail);
			return builder.toString();
		}

		// Returns null, not an empty string, when no field has been added.
		return null;
	}
	
	protected final void addField(int ordinal, LogField field){
		putField(ordinal, false, field);
	}
	
	protected final void putField(int ordinal, boolean makeNewField, LogField field){
		// Locks on this record so that concurrent calls don't interleave the lookup and the put
		// for a name.
		synchronized (LogRecord.this) {
			if(field == null || TextUtils.isEmpty(field.getFieldName()))
				return;
			String key = field.getFieldName();
			AbstractLogFieldContainer container = null;
			if(containers.containsKey(key))
				container = containers.get(key);
			
			AbstractLogFieldContainer container2 = null;
			// Array fields reuse the existing container for their name, so repeated events build
			// up. With makeNewField true, only the container is ensured and the field is not
			// added.
			if (field.isArray()) {
				container2 = container != null ? container
						: new LogArrayFieldContainer(ordinal);
				
				if (!makeNewField) {
					container2.add(field);
				}
			} else {
				// Non-array fields get a fresh container on each call, so the latest field with a
				// name replaces the earlier one.
				container2 = new LogFieldContainer(ordinal);
				container2.add(field);
			}
			containers.put(key, container2);
		}
	}
}
