package com.alipay.birdnest.api;

import android.content.res.Resources;
import android.os.ConditionVariable;

import java.util.Map;

/**
 * Background download for downloadTemplateCheckOverTime; results is the caller's map, filled in
 * place.
 */
class TemplateManager$1 implements Runnable{

    final String templateId;
    final Map results;
    final BirdNestEngine engine;
    final Map templates;
    final Map options;
    final Resources resources;
    final String downloadValue;
    final ConditionVariable done;
	 final TemplateManager manager; 

	TemplateManager$1(TemplateManager manager,String templateId, Map results, BirdNestEngine engine, Map templates, Map options, Resources resources, String downloadValue, ConditionVariable done){
	    this.manager = manager;
        this.templateId = templateId;
        this.results = results;
        this.engine = engine;
        this.templates = templates;
        this.options = options;
        this.resources = resources;
        this.downloadValue = downloadValue;
        this.done = done;
	}
    @Override
    public void run()
    {
        try
        {
            // Clears any queued entry first, so only a new FAIL re-queues downloadValue.
            manager.downloadList.remove(templateId);
            Map localMap = manager.downloadTemplate(engine, templates, options, resources, null);
            results.putAll(localMap);
            if (results.get(templateId) == BirdNestEngine.TemplateStatus.FAIL)
                manager.downloadList.put(templateId, downloadValue);
            return;
        }
        finally
        {
            // Always signals, even on exception, so the caller's wait ends before the 3 s timeout.
            done.open();
        }
    }
}
