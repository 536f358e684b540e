/*
 * Exercises a JiraService implementation end to end: each test calls getProjects with a URL and
 * checks the returned JiraProject list. setup runs before every test method; it first runs the
 * inherited setup and then installs the inherited mock environment on the service. testDatabase is
 * the shared checker that the per-host tests call once per project URL. For every project it calls
 * testOpenIssuesPerAssignee and the inherited testZoomableImageLocator. The checks are Java assert
 * statements, which only fail when assertions are enabled in the JVM.
 */
package hu.galbevel.kosmos.server.jira;

import hu.galbevel.kosmos.model.JiraProject;
import hu.galbevel.kosmos.protocol.JiraService;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.AbstractKosmosServiceTest;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.testng.annotations.Configuration;
import org.testng.annotations.Test;

/**
 * JIRA related operation tests.
 */
public class JiraServiceTest extends AbstractKosmosServiceTest {

  /**
   * The instance under test is the web-crawling implementation, not the SOAP one. The cast in
   * setup requires it to extend AbstractKosmosService.
   */
  private JiraService service = new JiraWebCrawlingServiceImpl();

  @Override
  @Configuration(beforeTestMethod = true)
  public void setup() {
    super.setup();
    setupServiceMockEnvironment((AbstractKosmosService)service);
  }

  /**
   * Checks that an invalid URL yields no projects.
   */
  @Test
  public void testInvalidUrl() {
    // An unresolvable host must produce an empty list rather than an exception escaping
    // getProjects.
    assert service.getProjects("http://www.nosuchdomain.com/jira").isEmpty();
  }

  /**
   * Checks the service on several public Atlassian JIRA installations.
   */
  @Test
  public void testAtlassianDatabases() {
    // Each call checks one project URL on a public instance. The first failing assertion stops the
    // remaining calls in this method.
    testDatabase("http://jira.atlassian.com/browse/CONF");
    testDatabase("http://jira.atlassian.com/browse/CORE");
    testDatabase("http://jira.atlassian.com/browse/JRA");
    testDatabase("http://jira.atlassian.com/browse/TST");
  }

  /**
   * Checks the service on several public Codehaus JIRA installations.
   */
  @Test
  public void testCodehausDatabases() {
    testDatabase("http://jira.codehaus.org/browse/CONTINUUM");
    testDatabase("http://jira.codehaus.org/browse/PICO");
    testDatabase("http://jira.codehaus.org/browse/XFIRE");
    testDatabase("http://jira.codehaus.org/browse/XSTR");
  }


  /**
   * Checks the service on several public JBoss JIRA installations.
   */
  @Test
  public void testJBossDatabases() {
    testDatabase("http://jira.jboss.com/jira/browse/HIBERNATE");
    testDatabase("http://jira.jboss.com/jira/browse/JBAS");
    testDatabase("http://jira.jboss.com/jira/browse/JBPORTAL");
    testDatabase("http://jira.jboss.com/jira/browse/JBSEAM");
  }

  /**
   * JIRA's bug database test helper method.
   * @param url JIRA project database URL to test against.
   */
  @Test
  protected void testDatabase(String url) {
    List<JiraProject> projects = service.getProjects(url);
    // An empty result fails the test, so every URL passed here must yield at least one project.
    assert !projects.isEmpty();
    for (JiraProject project : projects) {
      assert !StringUtils.isBlank(project.getName());
      assert !StringUtils.isBlank(project.getUrl());
      assert !StringUtils.isBlank(project.getKey());
      assert !StringUtils.isBlank(project.getProjectUrl());
      assert !StringUtils.isBlank(project.getDescription());
      assert !StringUtils.isBlank(project.getLead());

      // Counts may be zero but never negative.
      assert project.getOpenIssues() >= 0;
      assert project.getCodingInProgressIssues() >= 0;
      assert project.getReopenedIssues() >= 0;
      assert project.getResolvedIssues() >= 0;
      assert project.getClosedIssues() >= 0;

      assert project.getBlockerOpenIssues() >= 0;
      assert project.getCriticalOpenIssues() >= 0;
      assert project.getMajorOpenIssues() >= 0;
      assert project.getMinorOpenIssues() >= 0;
      assert project.getTrivialOpenIssues() >= 0;
      assert project.getOptionalOpenIssues() >= 0;

      testOpenIssuesPerAssignee(project);
      testZoomableImageLocator(project.getIssuesPerStatusChartLocator());
      testZoomableImageLocator(project.getOpenIssuesPerPriorityChartLocator());
      testZoomableImageLocator(project.getOpenIssuesPerAssigneeChartLocator());

      // The status counts must add up to the total. For example, 10 open + 2 in progress + 1
      // reopened + 5 resolved + 20 closed requires getTotalIssues() == 38.
      assert project.getOpenIssues() +
                    project.getCodingInProgressIssues() +
                    project.getReopenedIssues() +
                    project.getResolvedIssues() +
                    project.getClosedIssues() ==
             project.getTotalIssues();
    }
  }

  /**
   * Checks the consistency of the open issues assigned to the the various JIRA users in one project.
   *
   * @param project JIRA project to check the open issue's user assignments in.
   */
  @Test
  protected static void testOpenIssuesPerAssignee(JiraProject project) {
    int openIssuesCalculated = 0;
    // Every assignee entry needs a non-blank name and a strictly positive count. The counts are
    // summed and must equal getOpenIssues(); for example, entries 2 and 1 require exactly 3 open
    // issues.
    for (Map.Entry<String, Integer> openIssuePerAssignee : project.getOpenIssuesPerAssignee()) {
      assert !StringUtils.isBlank(openIssuePerAssignee.getKey());
      assert openIssuePerAssignee.getValue() > 0;
      openIssuesCalculated += openIssuePerAssignee.getValue();
    }
    assert openIssuesCalculated == project.getOpenIssues();
  }

}
