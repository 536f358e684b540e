package hu.galbevel.kosmos.server;

import java.io.Serializable;
import java.util.Arrays;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Answers the service calls from the cache, if it holds the result of the same call.
 *
 * Otherwise the call goes on, and its result is cached in an <code>UpdateableCachedValue</code>,
 * which the <code>ServiceResultUpdaterJob</code> reinvokes.
 */
public class ServiceCacheInterceptor implements MethodInterceptor {
    private static final Log log = LogFactory.getLog(ServiceCacheInterceptor.class);

    private Cache cache;

    public void setCache(final Cache cache) {
        this.cache = cache;
    }

    public Object invoke(final MethodInvocation invocation) throws Throwable {
        final String key = String.format("%s.%s%s", invocation.getThis().getClass().getName(),
                                         invocation.getMethod().getName(), Arrays.toString(invocation.getArguments()));

        final Element element = cache.get(key);
        if (element != null) {
            log.debug(String.format("\"%s\" found in cache", key));
            return ((UpdateableCachedValue) element.getObjectValue()).getMethodResult();
        }

        final Serializable result = (Serializable) invocation.proceed();
        cache.put(new Element(key, new UpdateableCachedValue(invocation, result)));
        log.debug(String.format("\"%s\" added to cache", key));
        return result;
    }
}
