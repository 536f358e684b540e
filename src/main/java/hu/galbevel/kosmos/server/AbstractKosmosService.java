/*
 * Base for services that scrape data and publish charts: it holds a lazily created result
 * timestamp, a resource bundle loaded once from the servlet context's locale parameter, and a
 * content store for generated files. Subclasses call beginStoreSession before storing files and
 * endStoreSession afterwards. storeChart renders each chart twice as PNG and stores both images
 * through storeFile. Store failures are logged and become empty URLs rather than exceptions.
 */
package hu.galbevel.kosmos.server;

import hu.galbevel.kosmos.model.util.ZoomableImageLocator;
import hu.galbevel.kosmos.server.store.StaticContentStore;
import hu.galbevel.kosmos.server.util.ChartUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;

public abstract class AbstractKosmosService implements ApplicationContextAware {
    private static final Log log = LogFactory.getLog(AbstractKosmosService.class);

    /**
     * Upper bound used by trimList; longer lists are cut to their first 64 elements.
     */
    protected static final int MAX_LIST_SIZE = 64;

    /**
     * Pixel sizes of the two PNG renderings made by storeChart: small 320x240 and large 640x480.
     */
    private static final int CHART_SMALL_RESOLUTION_X = 320;
    private static final int CHART_SMALL_RESOLUTION_Y = 240;
    private static final int CHART_LARGE_RESOLUTION_X = 640;
    private static final int CHART_LARGE_RESOLUTION_Y = 480;

    /**
     * Set by casting the injected context; getResourceString reads the servlet context through it.
     */
    protected WebApplicationContext applicationContext;

    private Date timestamp;

    /**
     * Loaded on the first getResourceString call and reused for every later call, whatever base
     * name is passed then.
     */
    private ResourceBundle resources = null;

    private StaticContentStore store;

    /**
     * Throws ClassCastException if the context is not a WebApplicationContext, because the field
     * has that type.
     */
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = (WebApplicationContext) applicationContext;
    }

    public void setStore(final StaticContentStore store) {
        this.store = store;
    }

    /**
     * Returns the time of the last updateTimestamp call; if there has been none, the first call
     * here fixes the current time and later calls keep returning it.
     */
    public Date getTimestamp() {
        log.debug("Service invoked: returning timestamp...");
        if (timestamp == null) {
            timestamp = new Date();
        }
        return timestamp;
    }

    protected void updateTimestamp() {
        timestamp = new Date();
    }

    /**
     * The locale comes from the servlet init parameter named locale; a blank or missing value
     * falls back to the JVM default locale. ResourceBundle.getString throws
     * MissingResourceException for an unknown key.
     */
    protected String getResourceString(final String baseName, final String key) {
        if (resources == null) {
            final String locale = applicationContext.getServletContext().getInitParameter("locale");
            log.info(String.format("Loading resources \"%s\" for locale \"%s\"...", baseName, locale));

            resources = StringUtils.isBlank(locale) ?
                        ResourceBundle.getBundle(baseName) :
                        ResourceBundle.getBundle(baseName, new Locale(locale));
        }
        return resources.getString(key);
    }

    protected void beginStoreSession() {
        log.debug(String.format("Beginning store session...."));
        store.begin();
    }

    protected void endStoreSession() {
        log.debug(String.format("Ending store session..."));
        store.end();
    }

    /**
     * Returns the location string from the store, or an empty string if storing throws anything,
     * so callers never see the exception.
     */
    protected String storeFile(final String fileName, final InputStream in) {
        log.debug(String.format("Storing \"%s\"...", fileName));
        try {
            return store.storeFile(fileName, in);
        } catch (Exception ex) {
            log.error("Unable to store cached file", ex);
            return "";
        }
    }

    /**
     * Writes the chart as fileName_small.png and fileName_large.png, for example report_small.png
     * and report_large.png for report. Each size has its own try block, so a failure on one still
     * lets the other be stored, and a failed size leaves its URL empty.
     */
    protected ZoomableImageLocator storeChart(final String fileName, final JFreeChart chart) {
        String loresUrl = "";
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ChartUtils.writeChartAsPng(chart, out, CHART_SMALL_RESOLUTION_X, CHART_SMALL_RESOLUTION_Y);
            loresUrl = storeFile(fileName + "_small.png", new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException ex) {
            log.error("Unable to write lo-res version of chart image", ex);
        }

        String hiresUrl = "";
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ChartUtils.writeChartAsPng(chart, out, CHART_LARGE_RESOLUTION_X, CHART_LARGE_RESOLUTION_Y);
            hiresUrl = storeFile(fileName + "_large.png", new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException ex) {
            log.error("Unable to write hi-res version of chart image", ex);
        }

        return new ZoomableImageLocator(loresUrl, hiresUrl);
    }

    /**
     * Lists of 64 or fewer entries come back unchanged; longer ones come back as a subList view of
     * the first 64 entries, backed by the given list.
     */
    protected List trimList(final List data) {
        if (data.size() > MAX_LIST_SIZE) {
            return data.subList(0, MAX_LIST_SIZE);
        } else {
            return data;
        }
    }
}
