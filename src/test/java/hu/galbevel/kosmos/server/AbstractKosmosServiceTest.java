/*
 * Test helpers shared by service tests. setupServiceMockEnvironment gives a service a web
 * application context backed by a mock servlet context, which has no locale parameter, so
 * resources load for the default locale. It also gives the service a mock content store.
 * testZoomableImageLocator asserts that both chart URLs are non-blank, which fails if either
 * rendering or store call fell back to an empty string.
 */
package hu.galbevel.kosmos.server;

import hu.galbevel.kosmos.AbstractKosmosTest;
import hu.galbevel.kosmos.model.util.ZoomableImageLocator;
import hu.galbevel.kosmos.server.store.MockStaticContentStore;

import org.apache.commons.lang.StringUtils;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class AbstractKosmosServiceTest extends AbstractKosmosTest {

    protected static void setupServiceMockEnvironment(final AbstractKosmosService service) {
        final StaticWebApplicationContext applicationContext = new StaticWebApplicationContext();
        applicationContext.setServletContext(new MockServletContext());
        service.setApplicationContext(applicationContext);

        service.setStore(new MockStaticContentStore());
    }

    protected static void testZoomableImageLocator(final ZoomableImageLocator zoomableImageLocator) {
        assert zoomableImageLocator != null;
        assert !StringUtils.isBlank(zoomableImageLocator.getLoresUrl());
        assert !StringUtils.isBlank(zoomableImageLocator.getHiresUrl());
    }
}
