/*
 * Stand-in for a bean of the generated JIRA SOAP client: an issue; status and priority are numeric codes.
 */
package com.atlassian.jira.rpc.soap.beans;

import java.io.Serializable;

public class RemoteIssue implements Serializable {

  private String project;

  private String status;

  private String priority;

  private String assignee;

  public RemoteIssue(String project, String status, String priority, String assignee) {
    this.project = project;
    this.status = status;
    this.priority = priority;
    this.assignee = assignee;
  }

  public String getProject() {
    return project;
  }

  public String getStatus() {
    return status;
  }

  public String getPriority() {
    return priority;
  }

  public String getAssignee() {
    return assignee;
  }
}
