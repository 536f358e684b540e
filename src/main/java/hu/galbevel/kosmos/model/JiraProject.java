package hu.galbevel.kosmos.model;

import hu.galbevel.kosmos.model.util.ZoomableImageLocator;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Issue statistics of a JIRA project.
 *
 * The open issues per assignee are sorted by their count, most first.
 */
public class JiraProject implements Serializable {
    private String name;
    private String url;
    private String key;
    private String projectUrl;
    private String description;
    private String lead;
    private int openIssues;
    private int codingInProgressIssues;
    private int reopenedIssues;
    private int resolvedIssues;
    private int closedIssues;
    private int blockerOpenIssues;
    private int criticalOpenIssues;
    private int majorOpenIssues;
    private int minorOpenIssues;
    private int trivialOpenIssues;
    private int optionalOpenIssues;
    private List<Map.Entry<String, Integer>> openIssuesPerAssignee;
    private ZoomableImageLocator issuesPerStatusChartLocator;
    private ZoomableImageLocator openIssuesPerPriorityChartLocator;
    private ZoomableImageLocator openIssuesPerAssigneeChartLocator;

    public JiraProject(final String name, final String url, final String key,
                       final String projectUrl, final String description, final String lead,
                       final int openIssues, final int codingInProgressIssues, final int reopenedIssues,
                       final int resolvedIssues, final int closedIssues, final int blockerOpenIssues,
                       final int criticalOpenIssues, final int majorOpenIssues, final int minorOpenIssues,
                       final int trivialOpenIssues, final int optionalOpenIssues,
                       final List<Map.Entry<String, Integer>> openIssuesPerAssignee,
                       final ZoomableImageLocator issuesPerStatusChartLocator,
                       final ZoomableImageLocator openIssuesPerPriorityChartLocator,
                       final ZoomableImageLocator openIssuesPerAssigneeChartLocator) {
        this.name = name;
        this.url = url;
        this.key = key;
        this.projectUrl = projectUrl;
        this.description = description;
        this.lead = lead;
        this.openIssues = openIssues;
        this.codingInProgressIssues = codingInProgressIssues;
        this.reopenedIssues = reopenedIssues;
        this.resolvedIssues = resolvedIssues;
        this.closedIssues = closedIssues;
        this.blockerOpenIssues = blockerOpenIssues;
        this.criticalOpenIssues = criticalOpenIssues;
        this.majorOpenIssues = majorOpenIssues;
        this.minorOpenIssues = minorOpenIssues;
        this.trivialOpenIssues = trivialOpenIssues;
        this.optionalOpenIssues = optionalOpenIssues;
        this.openIssuesPerAssignee = openIssuesPerAssignee;
        this.issuesPerStatusChartLocator = issuesPerStatusChartLocator;
        this.openIssuesPerPriorityChartLocator = openIssuesPerPriorityChartLocator;
        this.openIssuesPerAssigneeChartLocator = openIssuesPerAssigneeChartLocator;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getLead() {
        return lead;
    }

    public int getOpenIssues() {
        return openIssues;
    }

    public int getCodingInProgressIssues() {
        return codingInProgressIssues;
    }

    public int getReopenedIssues() {
        return reopenedIssues;
    }

    public int getResolvedIssues() {
        return resolvedIssues;
    }

    public int getClosedIssues() {
        return closedIssues;
    }

    /**
     * Returns the count of the issues in any status.
     */
    public int getTotalIssues() {
        return openIssues + codingInProgressIssues + reopenedIssues + resolvedIssues + closedIssues;
    }

    public int getBlockerOpenIssues() {
        return blockerOpenIssues;
    }

    public int getCriticalOpenIssues() {
        return criticalOpenIssues;
    }

    public int getMajorOpenIssues() {
        return majorOpenIssues;
    }

    public int getMinorOpenIssues() {
        return minorOpenIssues;
    }

    public int getTrivialOpenIssues() {
        return trivialOpenIssues;
    }

    public int getOptionalOpenIssues() {
        return optionalOpenIssues;
    }

    public List<Map.Entry<String, Integer>> getOpenIssuesPerAssignee() {
        return openIssuesPerAssignee;
    }

    public ZoomableImageLocator getIssuesPerStatusChartLocator() {
        return issuesPerStatusChartLocator;
    }

    public ZoomableImageLocator getOpenIssuesPerPriorityChartLocator() {
        return openIssuesPerPriorityChartLocator;
    }

    public ZoomableImageLocator getOpenIssuesPerAssigneeChartLocator() {
        return openIssuesPerAssigneeChartLocator;
    }
}
