/*
 * Stand-in for a bean of the generated JIRA SOAP client: a project.
 */
package com.atlassian.jira.rpc.soap.beans;

import java.io.Serializable;

public class RemoteProject implements Serializable {

  private String key;

  private String name;

  private String url;

  private String projectUrl;

  private String description;

  private String lead;

  public RemoteProject(String key, String name, String url, String projectUrl, String description, String lead) {
    this.key = key;
    this.name = name;
    this.url = url;
    this.projectUrl = projectUrl;
    this.description = description;
    this.lead = lead;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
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
}
