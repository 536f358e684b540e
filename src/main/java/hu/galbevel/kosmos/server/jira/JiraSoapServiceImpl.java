/*
 * Builds JiraProject summaries from a JIRA server's SOAP API. getProjects logs in through connect,
 * which stores the SOAP stub in the jiraSoapService field that later calls and disconnect reuse,
 * so connect must run first. It then finds the saved filter named by the URL and downloads all
 * projects and that filter's issues. For each project it tallies issues by status, and by priority
 * and by assignee for status 1, and has the inherited chart methods store three charts. Any failure is
 * logged and the projects built so far are returned, after a logout attempt in a finally block.
 */
package hu.galbevel.kosmos.server.jira;

import _soapclient.JiraSoapService;
import _soapclient.JiraSoapServiceService;
import _soapclient.JiraSoapServiceServiceLocator;

import com.atlassian.jira.rpc.soap.beans.RemoteFilter;
import com.atlassian.jira.rpc.soap.beans.RemoteIssue;
import com.atlassian.jira.rpc.soap.beans.RemoteProject;
import com.atlassian.jira.rpc.soap.beans.RemoteServerInfo;

import hu.galbevel.kosmos.model.JiraProject;
import hu.galbevel.kosmos.model.util.ZoomableImageLocator;
import hu.galbevel.kosmos.protocol.JiraService;
import hu.galbevel.kosmos.server.util.ChartUtils;
import hu.galbevel.kosmos.server.util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JIRA SOAP service implementation.
 */
public class JiraSoapServiceImpl extends AbstractJiraServiceImpl implements JiraService {

  private static final Log log = LogFactory.getLog(JiraSoapServiceImpl.class);

  /**
   * Set on each connect call and read by getProjects and disconnect; it stays null until connect
   * creates the stub.
   */
  private JiraSoapService jiraSoapService = null;

  /** {@inheritDoc} */
  public List<JiraProject> getProjects(String url) {
    log.debug("Returning projects...");
    List<JiraProject> projects = new ArrayList<JiraProject>();
    // The timestamp update and the store session bracket all chart storage. beginStoreSession
    // comes before any generate*Chart call, and endStoreSession comes after the try block,
    // including when that block failed.
    updateTimestamp();
    beginStoreSession();
    String token = null;
    try {
      // Throws if the URL has no user info or the login yields a blank token, which skips the
      // whole scan.
      token = connect(url);
      final String filterName = UrlUtils.parseExtensionItemFromUrl(url);
      RemoteFilter[] savedFilters = jiraSoapService.getSavedFilters(token);
      log.debug(String.format("Searching for \"%s\" in %d saved filters...", filterName, savedFilters.length));
      RemoteFilter remoteFilter = null;
      for (RemoteFilter savedFilter : savedFilters) {
        log.debug(String.format("Checking saved filter \"%s\"...", savedFilter.getName()));
        // Names are compared with String.equals, so matching is exact and case-sensitive, and the
        // first of several equally named filters wins.
        if (savedFilter.getName().equals(filterName)) {
          remoteFilter = savedFilter;
          break;
        }
      }
      if (remoteFilter == null) {
        // Caught by the outer handler, so a missing filter gives the caller an empty list rather
        // than an exception.
        throw new IllegalArgumentException(String.format("Couldn't find saved filter \"%s\"", filterName));
      }
      RemoteProject[] remoteProjects = jiraSoapService.getProjects(token);
      log.debug(String.format("%d projects downloaded", remoteProjects.length));
      RemoteIssue[] issues = jiraSoapService.getIssuesFromFilter(token, remoteFilter.getId());
      System.out.println(String.format("%d issues downloaded", issues.length));
      for (RemoteProject remoteProject : remoteProjects) {
        log.debug(String.format("Analyzing project \"%s\"...", remoteProject.getName()));
        int openIssues = 0;
        int codingInProgressIssues = 0;
        int reopenedIssues = 0;
        int resolvedIssues = 0;
        int closedIssues = 0;
        int blockerOpenIssues = 0;
        int criticalOpenIssues = 0;
        int majorOpenIssues = 0;
        int minorOpenIssues = 0;
        int trivialOpenIssues = 0;
        int optionalOpenIssues = 0;
        Map<String, Integer> openIssuesPerAssigneeMap = new HashMap<String, Integer>();
        // Tracks whether the filter returned any issue of this project. Projects without one are
        // skipped entirely by the check below, so no charts are stored for them.
        boolean issueFoundForRemoteProject = false;
        for (RemoteIssue issue : issues) {
          if (remoteProject.getKey().equals(issue.getProject())) {
            issueFoundForRemoteProject = true;
            // Status and priority arrive as numeric strings. A non-numeric value throws
            // NumberFormatException, which, like an unknown code in the default branches, ends the
            // whole scan through the outer catch and keeps only the projects already added.
            final int status = Integer.parseInt(issue.getStatus());
            switch (status) {
              case 1:
                openIssues++;
                break;
              case 3:
                codingInProgressIssues++;
                break;
              case 4:
                reopenedIssues++;
                break;
              case 5:
                resolvedIssues++;
                break;
              case 6:
                closedIssues++;
                break;
              default:
                throw new IllegalArgumentException(String.format("Unknown issue status: %d", status));
            }
            // Only issues counted under status 1 feed the priority tallies, so the six priority
            // counts together equal openIssues. Priority codes other than 1 to 5 and 7 are
            // rejected.
            if (status == 1) {
              final int priority = Integer.parseInt(issue.getPriority());
              switch (priority) {
                case 1:
                  blockerOpenIssues++;
                  break;
                case 2:
                  criticalOpenIssues++;
                  break;
                case 3:
                  majorOpenIssues++;
                  break;
                case 4:
                  minorOpenIssues++;
                  break;
                case 5:
                  trivialOpenIssues++;
                  break;
                case 7:
                  optionalOpenIssues++;
                  break;
                default:
                  throw new IllegalArgumentException(String.format("Unknown issue priority: %d", priority));
              }
              ChartUtils.incrementCountMap(openIssuesPerAssigneeMap, issue.getAssignee());
            }
          }
        }
        if (!issueFoundForRemoteProject) {
          continue;
        }
        // Chart names combine the URL as returned by UrlUtils.removeUserInfoFromUrl with the
        // project key. Projects on the same URL therefore get different names; for example, key
        // ABC yields that URL text followed by "ABC_issues_per_status".
        String prefix = UrlUtils.removeUserInfoFromUrl(url) + remoteProject.getKey();
        List<Map.Entry<String, Integer>> openIssuesPerAssignee = ChartUtils.countMapToSortedList(openIssuesPerAssigneeMap);

        ZoomableImageLocator issuesPerStatusChartLocator =
            generateIssuePerStatusChart(prefix, openIssues, codingInProgressIssues, reopenedIssues, resolvedIssues, closedIssues);
        ZoomableImageLocator openIssuesPerPriorityChartLocator =
            generateIssuePerPriorityChart(prefix, blockerOpenIssues, criticalOpenIssues, majorOpenIssues, minorOpenIssues, trivialOpenIssues, optionalOpenIssues);
        ZoomableImageLocator openIssuesPerAssigneeChartLocator =
            generateOpenIssuesPerAssigneeChart(prefix, openIssuesPerAssignee);
        // The assignee list stored in the project is trimList's result, while the assignee chart
        // above was drawn from the untrimmed sorted list.
        final JiraProject project = new JiraProject(
            remoteProject.getName(), remoteProject.getUrl(), remoteProject.getKey(),
            remoteProject.getProjectUrl(), remoteProject.getDescription(), remoteProject.getLead(),
            openIssues, codingInProgressIssues, reopenedIssues, resolvedIssues, closedIssues,
            blockerOpenIssues, criticalOpenIssues, majorOpenIssues, minorOpenIssues, trivialOpenIssues, optionalOpenIssues,
            trimList(openIssuesPerAssignee),
            issuesPerStatusChartLocator,
            openIssuesPerPriorityChartLocator,
            openIssuesPerAssigneeChartLocator
        );
        log.debug(String.format("Adding project \"%s\"...", project));
        projects.add(project);
      }
    } catch (Exception ex) {
      log.error("Unable to work with JIRA", ex);
    } finally {
      try {
        // Runs whether or not the scan succeeded. Its own failure is only logged, so it cannot
        // replace the returned projects.
        disconnect(token);
      } catch (Exception ex) {
        log.error("Unable to log out", ex);
      }
    }
    endStoreSession();
    return projects;
  }

  /**
   * Connects to the JIRA SOAP API.
   *
   * @param url JIRA database URL to connect to, containing the user name and password.
   * @return Login session token.
   *
   * @throws MalformedURLException error on URL parsing
   * @throws ServiceException error on API endpoint setup
   * @throws RemoteException error on API access
   */
  protected String connect(String url) throws MalformedURLException, ServiceException, RemoteException {
    JiraSoapServiceService jiraSoapServiceGetter = new JiraSoapServiceServiceLocator();
    // A fresh stub is created for the given URL on every call, replacing any previous one in the
    // field.
    jiraSoapService = jiraSoapServiceGetter.getJirasoapserviceV2(new URL(url));
    // The URL must carry user info: element 0 is used as the user name and element 1 as the
    // password.
    String[] userInfo = UrlUtils.parseUserInfoFromUrl(url);
    if (userInfo != null) {
      String userName = userInfo[0];
      String password = userInfo[1];
      log.debug(String.format("Signing in as \"%s\"...", userName));
      String token = jiraSoapService.login(userName, password);
      if (StringUtils.isBlank(token)) {
        throw new IllegalStateException("Session token is empty, authentication failed");
      }
      log.debug("Session token received");
      // The server info is used only for the log line, but this is the first request made with the
      // new token.
      RemoteServerInfo remoteServerInfo = jiraSoapService.getServerInfo(token);
      log.debug(String.format("Connected to %s #%s", remoteServerInfo.getVersion(), remoteServerInfo.getBuildNumber()));
      return token;
    } else {
      throw new IllegalArgumentException("URL must contain username and password");
    }
  }

  /**
   * Disconnects from JIRA SOAP API.
   *
   * @param token Login session to log out of.
   *
   * @throws RemoteException error on API access
   */
  protected void disconnect(String token) throws RemoteException {
    // A false result from logout is logged, not thrown, so callers see no difference.
    if (!jiraSoapService.logout(token)) {
      log.error("Couldn't properly logout from remote JIRA session");
    }
  }

}
