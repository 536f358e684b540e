/*
 * Exercises a JiraService implementation end to end: each test calls getProjects with a URL and
 * checks the returned JiraProject list. setup runs before every test method; it first runs the
 * inherited setup and then installs the inherited mock environment on the service. testDatabase is
 * the shared checker that testStandInDatabase calls with the stand-in's URL. For every project it calls
 * testOpenIssuesPerAssignee and the inherited testZoomableImageLocator. The checks are Java assert
 * statements, which only fail when assertions are enabled in the JVM.
 */
package hu.galbevel.kosmos.server.jira;

import hu.galbevel.kosmos.model.JiraProject;
import hu.galbevel.kosmos.protocol.JiraService;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.AbstractKosmosServiceTest;
import hu.galbevel.kosmos.stubs.JiraServer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.testng.annotations.Configuration;
import org.testng.annotations.Test;

/**
 * JIRA related operation tests.
 */
public class JiraServiceTest extends AbstractKosmosServiceTest {

  private JiraService service = new JiraSoapServiceImpl();

  private JiraServer jira;

  @Override
  @Configuration(beforeTestMethod = true)
  public void setup() {
    super.setup();
    setupServiceMockEnvironment((AbstractKosmosService)service);
  }

  @Configuration(beforeTestClass = true)
  public void startJira() throws IOException {
    jira = new JiraServer(0, new File("stubs/jira/jira-data.txt"));
  }

  @Configuration(afterTestClass = true)
  public void stopJira() {
    jira.stop();
  }

  private String jiraUrl(String userInfo, String filterName) {
    return String.format("http://%slocalhost:%d/rpc/soap/jirasoapservice-v2#%s", userInfo, jira.getPort(), filterName);
  }

  /**
   * Checks that a URL without user name and password yields no projects.
   */
  @Test
  public void testInvalidUrl() {
    // A URL without user info must produce an empty list rather than an exception escaping
    // getProjects.
    assert service.getProjects(jiraUrl("", "Monitored")).isEmpty();
  }

  @Test
  public void testWrongPassword() {
    assert service.getProjects(jiraUrl("jdoe:wrong@", "Monitored")).isEmpty();
  }

  @Test
  public void testUnknownFilter() {
    assert service.getProjects(jiraUrl("jdoe:secret@", "NoSuchFilter")).isEmpty();
  }

  /**
   * Checks the counts of the two projects having issues in the filter.
   */
  @Test
  public void testStandInDatabase() {
    List<JiraProject> projects = testDatabase(jiraUrl("jdoe:secret@", "Monitored"));
    assert projects.size() == 2;

    JiraProject kosmos = projects.get(0);
    assert kosmos.getKey().equals("KOS") && kosmos.getLead().equals("jdoe");
    assert kosmos.getOpenIssues() == 3 && kosmos.getCodingInProgressIssues() == 1 && kosmos.getReopenedIssues() == 1;
    assert kosmos.getResolvedIssues() == 1 && kosmos.getClosedIssues() == 2 && kosmos.getTotalIssues() == 8;
    assert kosmos.getBlockerOpenIssues() == 1 && kosmos.getMajorOpenIssues() == 1 && kosmos.getOptionalOpenIssues() == 1;
    assert kosmos.getCriticalOpenIssues() == 0 && kosmos.getMinorOpenIssues() == 0 && kosmos.getTrivialOpenIssues() == 0;
    assert kosmos.getOpenIssuesPerAssignee().toString().equals("[alice=2, bob=1]");

    JiraProject documentation = projects.get(1);
    assert documentation.getKey().equals("DOC");
    assert documentation.getOpenIssues() == 3 && documentation.getResolvedIssues() == 1 && documentation.getTotalIssues() == 4;
    assert documentation.getCriticalOpenIssues() == 1 && documentation.getMinorOpenIssues() == 1 && documentation.getTrivialOpenIssues() == 1;
    assert documentation.getOpenIssuesPerAssignee().toString().equals("[dave=2, erin=1]");
  }

  /**
   * JIRA's bug database test helper method.
   * @param url JIRA project database URL to test against.
   */
  protected List<JiraProject> testDatabase(String url) {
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
    return projects;
  }

  /**
   * Checks the consistency of the open issues assigned to the the various JIRA users in one project.
   *
   * @param project JIRA project to check the open issue's user assignments in.
   */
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
