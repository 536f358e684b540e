/*
 * Runs CcServiceImpl against a stub build server that serves files from stubs/cruisecontrol and is
 * started once per class. setup gives each test method a fresh mock environment. Two pages
 * exercise the two log layouts, one with an embedded XML log and one with a separate log file.
 * testLog checks the invariants every scraped project must meet before each test compares specific
 * values. An unknown project page must yield an empty list, because getProjects swallows its
 * errors.
 */
package hu.galbevel.kosmos.server.cc;

import hu.galbevel.kosmos.model.CcProject;
import hu.galbevel.kosmos.model.CcTest;
import hu.galbevel.kosmos.protocol.CcService;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.AbstractKosmosServiceTest;
import hu.galbevel.kosmos.stubs.CruiseControlServer;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.annotations.Configuration;
import org.testng.annotations.Test;

public class CcServiceTest extends AbstractKosmosServiceTest {
    private CcService service = new CcServiceImpl();

    private CruiseControlServer cruiseControl;

    @Override
    @Configuration(beforeTestMethod = true)
    public void setup() {
        super.setup();

        setupServiceMockEnvironment((AbstractKosmosService) service);
    }

    @Configuration(beforeTestClass = true)
    public void startCruiseControl() throws IOException {
        // Port 0 is passed and the tests read the real port through getPort, so URLs are built
        // only after start-up.
        cruiseControl = new CruiseControlServer(0, new File("stubs/cruisecontrol"));
    }

    @Configuration(afterTestClass = true)
    public void stopCruiseControl() {
        cruiseControl.stop();
    }

    @Test
    public void testInvalidUrl() {
        // The scrape of a missing project page is expected to fail inside the service and be
        // reported as an empty list, not as an exception.
        assert service.getProjects(String.format("http://localhost:%d/cc/buildresults/nosuchproduct-testsuite", cruiseControl.getPort())).isEmpty();
    }

    @Test
    public void testEmbeddedLog() {
        // The nightly page exercises the embedded-log route through the tab=xmlLogFile link.
        final CcProject project = testLog(String.format("http://localhost:%d/cc/buildresults/nightly", cruiseControl.getPort()));

        assert project.getName().equals("nightly");
        assert project.getBuildLabel().equals("build.42");
        assert project.getStatus() == 1;
        assert project.getLastBuildDate().equals(new GregorianCalendar(2006, Calendar.DECEMBER, 15, 12, 30, 45).getTime());
        assert project.getModifications() == 2;
        assert project.getBuildTime().equals("2 minutes 5 seconds");
        assert project.getTests() == 4 && project.getFailures() == 1 && project.getErrors() == 1;

        // Expected per-case results in log order: two passes, one failure (-1) and one error (-2).
        // These match 4 tests with 1 failure and 1 error.
        final int[] results = {1, 1, -1, -2};
        for (int i = 0; i < results.length; i++) {
            assert project.getTestCases().get(i).getResult() == results[i];
            assert project.getTestCases().get(i).getClassName().equals("kosmos.ParserTest");
        }
        assert project.getTestCases().get(3).getTestCaseName().equals("testFile");
    }

    @Test
    public void testExternalLog() {
        // The release page exercises the separate logs/ file route. Its build carries an error
        // attribute, so status is -1, and it has no test cases.
        final CcProject project = testLog(String.format("http://localhost:%d/cruisecontrol/buildresults/release", cruiseControl.getPort()));

        assert project.getName().equals("release");
        assert project.getBuildLabel().equals("build.7");
        assert project.getStatus() == -1;
        assert project.getLastBuildDate().equals(new GregorianCalendar(2006, Calendar.DECEMBER, 14, 23, 59, 59).getTime());
        assert project.getModifications() == 1;
        assert project.getBuildTime().equals("15 seconds");
        assert project.getTests() == 0;
    }

    protected CcProject testLog(final String url) {
        final List<CcProject> projects = service.getProjects(url);

        // Every valid page must yield exactly one project.
        assert projects.size() == 1
               : String.format("One log should contain exactly one project, not %d", projects.size());

        final CcProject project = projects.get(0);

        assert !StringUtils.isBlank(project.getName());
        assert project.getBuildResultUrl().equals(url);
        assert !StringUtils.isBlank(project.getBuildLabel());
        assert project.getStatus() == 1 || project.getStatus() == -1;
        assert project.getLastBuildDate() != null;
        assert project.getModifications() >= 0;
        assert !StringUtils.isBlank(project.getBuildTime());

        assert project.getTests() >= 0;
        assert project.getTestsSucceded() >= 0;
        assert project.getFailures() >= 0;
        assert project.getErrors() >= 0;
        // Succeeded, failures and errors must add up to the total, the same split the service uses
        // for the chart slices.
        assert project.getTestsSucceded() + project.getFailures() + project.getErrors() == project.getTests();
        // Holds only while a log has at most MAX_LIST_SIZE test cases, because the service trims
        // the list it passes on.
        assert project.getTestCases().size() == project.getTests();

        for (final CcTest testCase : project.getTestCases()) {
            assert testCase.getResult() == 1 || testCase.getResult() == -1 || testCase.getResult() == -2;
            assert !StringUtils.isBlank(testCase.getClassName());
            assert !StringUtils.isBlank(testCase.getTestCaseName());
        }

        // Both chart images must have been stored, even for a log with zero tests.
        testZoomableImageLocator(project.getTestsPerCategoryChartLocator());

        // The success rate must be a fraction between 0 and 1, and the age of the last build must
        // not be negative.
        assert project.getSuccessRate() >= 0.0 && project.getSuccessRate() <= 1.0;

        assert project.getLastBuildAge() >= 0L;

        return project;
    }
}
