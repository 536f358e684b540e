package hu.galbevel.kosmos.server;

import java.io.Serializable;
import java.util.Iterator;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.util.MethodInvoker;

/**
 * This job iterates over every cache item and reinvokes the service
 * method to which that cache item belongs to. If the invocation returns
 * with a valid result, the cache item is removed, then re-added with
 * a value that contains the new result.
 */
public class ServiceResultUpdaterJob extends QuartzJobBean implements StatefulJob {
    private static final Log log = LogFactory.getLog(ServiceResultUpdaterJob.class);

    private Cache cache;

    public void setCache(final Cache cache) {
        this.cache = cache;
    }

    protected void executeInternal(final JobExecutionContext executionContext) {
        log.info("Running scheduled update job...");
        for (final Iterator it = cache.getKeys().iterator(); it.hasNext();) {
            final Serializable key = (Serializable) it.next();

            log.info(String.format("Updating \"%s\"...", key));

            try {
                final UpdateableCachedValue value = (UpdateableCachedValue) cache.get(key).getValue();
                final MethodInvoker invoker = new MethodInvoker();
                invoker.setTargetObject(value.getInvocation().getThis());
                invoker.setTargetMethod(value.getInvocation().getMethod().getName());
                invoker.setArguments(value.getInvocation().getArguments());
                invoker.prepare();
                final Serializable methodResult = (Serializable) invoker.invoke();
                if (methodResult != null) {
                    cache.remove(key);
                    cache.put(new Element(key, new UpdateableCachedValue(value.getInvocation(), methodResult)));
                    log.debug(String.format("\"%s\" updated in cache", key));
                }
            } catch (Exception ex) {
                log.error("Unable to reinvoke service method", ex);
            }
        }
        log.info("Update job completed.");
    }
}
