package hu.galbevel.kosmos.server.cc;

import hu.galbevel.kosmos.model.CcProject;
import hu.galbevel.kosmos.model.CcTest;
import hu.galbevel.kosmos.protocol.CcService;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.AbstractKosmosServiceTest;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.annotations.Configuration;
import org.testng.annotations.Test;

public class CcServiceTest extends AbstractKosmosServiceTest {
    private CcService service = new CcServiceImpl();

    @Override
    @Configuration(beforeTestMethod = true)
    public void setup() {
        super.setup();

        setupServiceMockEnvironment((AbstractKosmosService) service);
    }

    @Test
    public void testInvalidUrl() {
        assert service.getProjects("http://cruisecontrol.nosuchdomain.com/cc/buildresults/nosuchproduct-testsuite").isEmpty();
    }

    @Test
    public void testEmbeddedLog() {
        testLog("http://cruisecontrol.jboss.com/cc/buildresults/jboss-portal-2.2-testsuite");
    }

    @Test
    public void testExternalLog() {
        testLog("http://gmf-dev.borland.com/cruisecontrol/buildresults/nightly");
    }

    @Test
    public void testJBossLogs() {
        testLog("http://cruisecontrol.jboss.com/cc/buildresults/ejb3-head-testsuite");
        testLog("http://cruisecontrol.jboss.com/cc/buildresults/jboss-cache");
        testLog("http://cruisecontrol.jboss.com/cc/buildresults/jboss-seam-testsuite");
        testLog("http://cruisecontrol.jboss.com/cc/buildresults/jboss-portal-2.4-testsuite");
    }

    @Test
    public void testJavaDesktopLogs() {
        testLog("http://javadesktop.org/cruisecontrol/buildresults/databinding-HEAD");
        testLog("http://javadesktop.org/cruisecontrol/buildresults/jdnc-HEAD");
        testLog("http://javadesktop.org/cruisecontrol/buildresults/swinglabs-demos-HEAD");
        testLog("http://javadesktop.org/cruisecontrol/buildresults/swingx-HEAD");
    }

    @Test
    public void testOtherLogs() {
        testLog("http://os.inspiring.nl/cruisecontrol/buildresults/trails");
        testLog("http://www.new-ties.org/cruisecontrol/buildresults/newties");
    }

    @Test
    protected void testLog(final String url) {
        final List<CcProject> projects = service.getProjects(url);

        assert projects.size() == 0 || projects.size() == 1
               : String.format("One log should contain exactly zero or one project, not %d", projects.size());

        if (projects.isEmpty()) {
            return;
        }

        final CcProject project = projects.get(0);

        assert !StringUtils.isBlank(project.getName());
        assert !StringUtils.isBlank(project.getBuildResultUrl());
        assert !StringUtils.isBlank(project.getBuildLabel());
        assert project.getStatus() == 1 || project.getStatus() == -1;
        assert project.getLastBuildDate() != null;
        assert project.getModifications() >= 0;
        assert !StringUtils.isBlank(project.getBuildTime());

        assert project.getTests() >= 0;
        assert project.getTestsSucceded() >= 0;
        assert project.getFailures() >= 0;
        assert project.getErrors() >= 0;
        assert project.getTestsSucceded() + project.getFailures() + project.getErrors() == project.getTests();
        assert project.getTestCases().size() == project.getTests();

        for (final CcTest testCase : project.getTestCases()) {
            assert testCase.getResult() >= 0;
            assert !StringUtils.isBlank(testCase.getClassName());
            assert !StringUtils.isBlank(testCase.getTestCaseName());
        }

        testZoomableImageLocator(project.getTestsPerCategoryChartLocator());

        assert project.getSuccessRate() >= 0.0 && project.getSuccessRate() <= 1.0;

        assert project.getLastBuildAge() >= 0L;
    }
}
