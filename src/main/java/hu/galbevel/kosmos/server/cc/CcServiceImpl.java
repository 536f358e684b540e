/*
 * Scrapes one build-results page into a single CcProject. getProjects downloads the HTML page and
 * finds the XML build log, either embedded in a linked page or behind a logs/ link. It then reads
 * the project name, label, status, timestamp, counts and every test case from that log with
 * XQuery. The test counts become a colour-coded pie chart, which is stored as two PNGs. The scrape
 * runs inside one store session, and any exception leaves the returned list empty instead of
 * propagating.
 */
package hu.galbevel.kosmos.server.cc;

import hu.galbevel.kosmos.model.CcProject;
import hu.galbevel.kosmos.model.CcTest;
import hu.galbevel.kosmos.model.util.ZoomableImageLocator;
import hu.galbevel.kosmos.protocol.CcService;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.util.ChartUtils;
import hu.galbevel.kosmos.server.util.ColorCodedKey;
import hu.galbevel.kosmos.server.util.UrlUtils;
import hu.galbevel.kosmos.server.util.WebCrawlingUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.saxon.om.NodeInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CcServiceImpl extends AbstractKosmosService implements CcService {
    private static final Log log = LogFactory.getLog(CcServiceImpl.class);

    public List<CcProject> getProjects(final String url) {
        log.debug("Returning projects...");

        final List<CcProject> projects = new ArrayList<CcProject>();

        // Marks the time of this scrape for getTimestamp, even if the scrape later fails.
        updateTimestamp();

        // Opened before the try and closed after the catch, so the session is ended whether
        // scraping succeeds or throws an Exception.
        beginStoreSession();

        try {
            final Document dom = WebCrawlingUtils.downloadHtmlDom(new URL(url));

            // First layout: a link matched on tab=xmlLogFile leads to a page that carries the log
            // as text inside a pre element of class modifications-data.
            Node aNode = WebCrawlingUtils.findDomNodeByAttribute(dom.getElementsByTagName("a"), "href", "tab=xmlLogFile");

            Document xmlLogDom = null;

            if (aNode != null) {
                log.debug("\"*/tab=xmlLogFile\"-style URL found.");

                // The href is appended to the base URL of the requested address, so a relative
                // href is resolved against that host.
                final String xmlLogPageUrl = UrlUtils.getBaseUrl(url) + aNode.getAttributes().getNamedItem("href").getNodeValue();
                log.debug(String.format("Going to XML log page at \"%s\"", xmlLogPageUrl));
                final Document xmlLogPageDom = WebCrawlingUtils.downloadHtmlDom(new URL(xmlLogPageUrl));

                Node preNode = WebCrawlingUtils.findDomNodeByAttribute(xmlLogPageDom.getElementsByTagName("pre"), "class", "modifications-data");
                if (preNode != null) {
                    // The pre element's first child is its text node, which holds the raw XML log
                    // that is then parsed into a DOM.
                    final String xmlLog = preNode.getFirstChild().getNodeValue();
                    log.debug(String.format("XML log of length %d found", xmlLog.length()));

                    xmlLogDom = WebCrawlingUtils.parseStringDom(xmlLog);
                }
            } else {
                // Second layout: the log is a separate XML file reached by a logs/ link, joined to
                // the context URL with a slash.
                log.debug("Searching for \"logs/*\"-style URL...");

                aNode = WebCrawlingUtils.findDomNodeByAttribute(dom.getElementsByTagName("a"), "href", "logs/");

                final String urlWithContextPath = UrlUtils.getContextUrl(url);

                log.debug(String.format("URL with context path: \"%s\"", urlWithContextPath));

                final String xmlLogPageUrl = urlWithContextPath + "/" + aNode.getAttributes().getNamedItem("href").getNodeValue();
                xmlLogDom = WebCrawlingUtils.downloadXmlDom(new URL(xmlLogPageUrl));
            }

            // Reached when the linked page has no matching pre element; the catch below then
            // leaves the list empty.
            if (xmlLogDom == null) {
                throw new IllegalArgumentException("Couldn't find XML log page embedded to the HTML code");
            }

            final String name = WebCrawlingUtils.runXQueryString(xmlLogDom, "<dummy> { data(//property[@name='projectname']/@value) } </dummy>");
            final String buildLabel = WebCrawlingUtils.runXQueryString(xmlLogDom, "<dummy> { data(//property[@name='label']/@value) } </dummy>");
            // Status is 1 when the query for the build's error attribute yields an empty string,
            // and -1 otherwise.
            final int status = (WebCrawlingUtils.runXQueryString(xmlLogDom, "<dummy> { data(//build/@error) } </dummy>").length() == 0)
                               ? 1 : -1;
            // cctimestamp must match the yyyyMMddHHmmss pattern; a value that cannot be parsed
            // throws ParseException and aborts the scrape.
            final Date dateLastBuild = new SimpleDateFormat(CcConstants.CC_BUILD_DATEFORMAT).parse(WebCrawlingUtils.runXQueryString(xmlLogDom,
                                                                                                                                    "<dummy> { data(//property[@name='cctimestamp']/@value) } </dummy>"));
            final int modifications = WebCrawlingUtils.runXQueryInt(xmlLogDom, "<dummy> { data(count(//modification)) } </dummy>");
            final String buildTime = WebCrawlingUtils.runXQueryString(xmlLogDom, "<dummy> { data(//build/@time) } </dummy>");

            // Totals count testcase elements and all error and failure child elements across them.
            final int tests = WebCrawlingUtils.runXQueryInt(xmlLogDom, "<dummy> { data(count(//testcase)) } </dummy>");
            final int errors = WebCrawlingUtils.runXQueryInt(xmlLogDom, "<dummy> { data(count(//testcase/error)) } </dummy>");
            final int failures = WebCrawlingUtils.runXQueryInt(xmlLogDom, "<dummy> { data(count(//testcase/failure)) } </dummy>");

            final List<CcTest> testCases = new ArrayList<CcTest>();

            // Each testcase becomes one string of the form classname|name|failureCount|errorCount,
            // for example a.B|testX|0|1.
            final String query = "for $d in //testcase return <dummy>{ data($d/@classname) }|{ data($d/@name) }|{ count($d/failure) }|{ count($d/error) }</dummy>";
            final List result = WebCrawlingUtils.runXQuery(xmlLogDom, query);

            for (final Iterator it = result.iterator(); it.hasNext();) {
                final String value = WebCrawlingUtils.eliminateEmptyValues(((NodeInfo) it.next()).getStringValue());
                log.debug(String.format("Scraped testcase: \"%s\"", value));

                final StringTokenizer tokenizer = new StringTokenizer(value, "|");

                final String className = tokenizer.nextToken();
                final String testCaseName = tokenizer.nextToken();

                // A failure takes precedence over an error: with failures the result is -1 and the
                // error count is not read; otherwise any error gives -2 and none gives 1. For
                // a.B|testX|0|1 the third token is 0 and the fourth is 1, so the result is -2.
                int testResult = 1;

                if (!tokenizer.nextToken().equals("0")) { // Failure
                    testResult = -1;
                } else if (!tokenizer.nextToken().equals("0")) { // Error
                    testResult = -2;
                }

                testCases.add(new CcTest(testResult, className, testCaseName));
            }

            final List<Map.Entry<ColorCodedKey, Integer>> testsPerCategory = new ArrayList<Map.Entry<ColorCodedKey, Integer>>();

            // Only categories with a positive count get a slice. Example: 4 tests with 1 failure
            // and 1 error give slices of 2, 1 and 1.
            final int success = tests - errors - failures;
            if (success > 0) {
                // Labels come from the cc_monitoring bundle, which the base class loads once and
                // then reuses.
                testsPerCategory.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.cc.cc_monitoring",
                                                                                                     "ccproject.testsSucceded"),
                                                                                   CcConstants.SUCCESS_COLOR),
                                                                 success).entrySet());
            }

            if (failures > 0) {
                testsPerCategory.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.cc.cc_monitoring",
                                                                                                     "ccproject.failures"),
                                                                                   CcConstants.FAILURE_COLOR),
                                                                 failures).entrySet());
            }

            if (errors > 0) {
                testsPerCategory.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.cc.cc_monitoring",
                                                                                                     "ccproject.errors"),
                                                                                   CcConstants.ERROR_COLOR),
                                                                 errors).entrySet());
            }

            // The chart file names derive from the page URL, so each project URL gets its own pair
            // of images.
            final ZoomableImageLocator testsPerCategoryChartLocator = storeChart(url + "_tests_per_category",
                                                                                 ChartUtils.generateColorCodedPieChart(ChartUtils.collectionToPieDataset(testsPerCategory)));

            // Passes the page URL as the build-result URL and at most MAX_LIST_SIZE test cases,
            // while the tests, errors and failures arguments keep the full counts.
            final CcProject project = new CcProject(name,
                                                    url,
                                                    buildLabel,
                                                    status,
                                                    dateLastBuild,
                                                    modifications,
                                                    buildTime,
                                                    tests,
                                                    errors,
                                                    failures,
                                                    trimList(testCases),
                                                    testsPerCategoryChartLocator);

            log.debug(String.format("Adding project \"%s\"...", project));
            projects.add(project);
        } catch (Exception ex) {
            log.error("Unable to scrape", ex);
        }

        endStoreSession();

        return projects;
    }
}
