/*
 * Turns per-project JIRA issue counts into stored pie chart images for subclasses. The two
 * color-coded builders each fill an ordered list of (label, color) to count entries, skipping zero
 * counts. Each hands that list to ChartUtils to build a dataset and a chart, and then to the
 * inherited storeChart under a name derived from the caller's prefix. Labels come from the
 * jira_monitoring resource bundle via getResourceString, and colors come from JiraConstants. The
 * assignee chart instead takes a ready-made list of name to count entries and draws an uncolored
 * pie chart.
 */
package hu.galbevel.kosmos.server.jira;

import hu.galbevel.kosmos.model.util.ZoomableImageLocator;
import hu.galbevel.kosmos.server.AbstractKosmosService;
import hu.galbevel.kosmos.server.util.ChartUtils;
import hu.galbevel.kosmos.server.util.ColorCodedKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Common methods for handling, processing and collecting data from JIRA.
 */
public abstract class AbstractJiraServiceImpl extends AbstractKosmosService {

  /**
   * Generates a fancy pie chart which shows the proportion of the various JIRA issue statuses.
   *
   * @param prefix                   name prefix of the new chart image
   * @param openIssues               count of open issues in the project
   * @param codingInProgressIssues   count of coding-in-progress issues in the project
   * @param reopenedIssues           count of reopened issues in the project
   * @param resolvedIssues           count of resolved issues in the project
   * @param closedIssues             count of closed issues in the project
   * @return ZoomableImageLocator to the stored 'prefix_issues_per_status' chart image.
   */
  protected ZoomableImageLocator generateIssuePerStatusChart(String prefix, int openIssues,
                                                             int codingInProgressIssues, int reopenedIssues, int resolvedIssues, int closedIssues) {
    // Entries are kept in a list, not a map, so the slices follow the insertion order below: open,
    // coding in progress, reopened, resolved, closed.
    List<Map.Entry<ColorCodedKey, Integer>> issuesPerStatus = new ArrayList<Map.Entry<ColorCodedKey, Integer>>();
    // A count of zero or less adds no entry, so that status gets no slice. For example, open=3,
    // resolved=2 and all others 0 give the two-entry list [open=3, resolved=2]. If every count is
    // 0, the list passed on is empty.
    if (openIssues > 0) {
      // Collections.singletonMap(...).entrySet() is used only to build one Map.Entry that pairs
      // the localized label and its color with the count.
      issuesPerStatus.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.openIssues"), JiraConstants.OPEN_COLOR), openIssues).entrySet());
    }
    if (codingInProgressIssues > 0) {
      issuesPerStatus.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.codingInProgressIssues"), JiraConstants.CODING_IN_PROGRESS_COLOR), codingInProgressIssues).entrySet());
    }
    if (reopenedIssues > 0) {
      issuesPerStatus.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.reopenedIssues"), JiraConstants.REOPENED_COLOR), reopenedIssues).entrySet());
    }
    if (resolvedIssues > 0) {
      issuesPerStatus.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.resolvedIssues"), JiraConstants.RESOLVED_COLOR), resolvedIssues).entrySet());
    }
    if (closedIssues > 0) {
      issuesPerStatus.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.closedIssues"), JiraConstants.CLOSED_COLOR), closedIssues).entrySet());
    }
    // The image name is the prefix plus a fixed suffix, so prefix "X" gives "X_issues_per_status",
    // and calling again with the same prefix targets the same chart name.
    return storeChart(prefix + "_issues_per_status",
                      ChartUtils.generateColorCodedPieChart(ChartUtils.collectionToPieDataset(issuesPerStatus)));
  }

  /**
   * Generates a fancy pie chart which shows the proportion of the various open JIRA issue priorities.
   *
   * @param prefix                   name prefix of the new chart image
   * @param blockerOpenIssues        count of open blocker priority issues in the project
   * @param criticalOpenIssues       count of open critical priority issues in the project
   * @param majorOpenIssues          count of open major priority issues in the project
   * @param minorOpenIssues          count of open minor priority issues in the project
   * @param trivialOpenIssues        count of open trivial priority issues in the project
   * @param optionalOpenIssues       count of open optional priority issues in the project
   * @return ZoomableImageLocator to the stored 'prefix_open_issues_per_priority' chart image.
   */
  protected ZoomableImageLocator generateIssuePerPriorityChart(String prefix, int blockerOpenIssues, int criticalOpenIssues,
                                                               int majorOpenIssues, int minorOpenIssues, int trivialOpenIssues, int optionalOpenIssues) {
    // Same construction as the status chart. Slice order is blocker, critical, major, minor,
    // trivial, optional, and zero counts are dropped.
    List<Map.Entry<ColorCodedKey, Integer>> openIssuesPerPriority = new ArrayList<Map.Entry<ColorCodedKey, Integer>>();
    if (blockerOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.blockerOpenIssues"), JiraConstants.BLOCKER_COLOR), blockerOpenIssues).entrySet());
    }
    if (criticalOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.criticalOpenIssues"), JiraConstants.CRITICAL_COLOR), criticalOpenIssues).entrySet());
    }
    if (majorOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.majorOpenIssues"), JiraConstants.MAJOR_COLOR), majorOpenIssues).entrySet());
    }
    if (minorOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.minorOpenIssues"), JiraConstants.MINOR_COLOR), minorOpenIssues).entrySet());
    }
    if (trivialOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.trivialOpenIssues"), JiraConstants.TRIVIAL_COLOR), trivialOpenIssues).entrySet());
    }
    if (optionalOpenIssues > 0) {
      openIssuesPerPriority.addAll(Collections.singletonMap(new ColorCodedKey(getResourceString("hu.galbevel.kosmos.server.jira.jira_monitoring", "jiraproject.optionalOpenIssues"), JiraConstants.OPTIONAL_COLOR), optionalOpenIssues).entrySet());
    }
    // The suffix differs from the other two chart suffixes, so the three charts built for one
    // prefix never share a name.
    return storeChart(prefix + "_open_issues_per_priority",
                      ChartUtils.generateColorCodedPieChart(ChartUtils.collectionToPieDataset(openIssuesPerPriority)));
  }

  /**
   * Generates a fancy pie chart which shows the various open JIRA issue assignees.
   *
   * @param prefix                   name prefix of the new chart image
   * @param openIssuesPerAssignee    open issue counts by the various JIRA users in the project
   * @return ZoomableImageLocator to the stored 'prefix_open_issues_per_assignee' chart image.
   */
  protected ZoomableImageLocator generateOpenIssuesPerAssigneeChart(String prefix, List<Map.Entry<String, Integer>> openIssuesPerAssignee) {
    // Keys here are plain strings without colors, so the uncolored generatePieChart is used. The
    // list is handed to ChartUtils as given, together with the constant 8, and its order is
    // whatever the caller produced.
    return storeChart(prefix + "_open_issues_per_assignee",
                      ChartUtils.generatePieChart(ChartUtils.collectionToPieDataset(openIssuesPerAssignee, 8)));
  }

}
