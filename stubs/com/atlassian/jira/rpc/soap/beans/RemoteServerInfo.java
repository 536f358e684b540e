/*
 * Stand-in for a bean of the generated JIRA SOAP client: the server's version.
 */
package com.atlassian.jira.rpc.soap.beans;

import java.io.Serializable;

public class RemoteServerInfo implements Serializable {

  private String version;

  private String buildNumber;

  public RemoteServerInfo(String version, String buildNumber) {
    this.version = version;
    this.buildNumber = buildNumber;
  }

  public String getVersion() {
    return version;
  }

  public String getBuildNumber() {
    return buildNumber;
  }
}
