/*
 * Holds the fixed chart colors that AbstractJiraServiceImpl attaches to each issue status slice
 * and each open-issue priority slice.
 */
package hu.galbevel.kosmos.server.jira;

import java.awt.Color;

/**
 * Common constants interesting for the Kosmos JIRA services.
 */
public class JiraConstants {

  // issue's statuses
  public static final Color OPEN_COLOR = new Color(0xff0000);
  public static final Color CODING_IN_PROGRESS_COLOR = new Color(0xffff00);
  /**
   * REOPENED_COLOR equals MAJOR_COLOR and OPEN_COLOR equals BLOCKER_COLOR. The status and priority
   * groups are drawn in separate charts, so a color only needs to be distinct within its own
   * group.
   */
  public static final Color REOPENED_COLOR = new Color(0xdd0000);
  public static final Color RESOLVED_COLOR = new Color(0x00ff00);
  public static final Color CLOSED_COLOR = new Color(0xdddddd);

  // issue's priorities
  public static final Color BLOCKER_COLOR = new Color(0xff0000);
  public static final Color CRITICAL_COLOR = new Color(0xee0000);
  public static final Color MAJOR_COLOR = new Color(0xdd0000);
  public static final Color MINOR_COLOR = new Color(0xffff00);
  public static final Color TRIVIAL_COLOR = new Color(0xeeee00);
  public static final Color OPTIONAL_COLOR = new Color(0xdddddd);

}
