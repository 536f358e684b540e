package hu.galbevel.kosmos.server;

import java.io.Serializable;

import org.aopalliance.intercept.MethodInvocation;

/**
 * A value which can be stored in the service cache.
 *
 * A value contains an invocation, which the <code>ServiceResultUpdaterJob</code>
 * can use to update the service result in the cache. The result of the last
 * invocation is also stored.
 */
public class UpdateableCachedValue implements Serializable {

    private MethodInvocation invocation;

    private Serializable methodResult;

    public UpdateableCachedValue(final MethodInvocation invocation, final Serializable result) {
        this.invocation = invocation;
        methodResult = result;
    }

    public MethodInvocation getInvocation() {
        return invocation;
    }

    public Serializable getMethodResult() {
        return methodResult;
    }
}
