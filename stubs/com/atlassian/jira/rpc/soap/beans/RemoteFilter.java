/*
 * Stand-in for a bean of the generated JIRA SOAP client: a saved filter.
 */
package com.atlassian.jira.rpc.soap.beans;

import java.io.Serializable;

public class RemoteFilter implements Serializable {

  private String id;

  private String name;

  public RemoteFilter(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
