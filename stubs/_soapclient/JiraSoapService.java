/*
 * Stand-in for the generated JIRA SOAP client: the calls the project makes, carried over Hessian
 * to the JIRA server stand-in (hu.galbevel.kosmos.stubs.JiraServer).
 */
package _soapclient;

import com.atlassian.jira.rpc.soap.beans.RemoteFilter;
import com.atlassian.jira.rpc.soap.beans.RemoteIssue;
import com.atlassian.jira.rpc.soap.beans.RemoteProject;
import com.atlassian.jira.rpc.soap.beans.RemoteServerInfo;

import java.rmi.RemoteException;

public interface JiraSoapService {

  String login(String userName, String password) throws RemoteException;

  RemoteServerInfo getServerInfo(String token) throws RemoteException;

  RemoteFilter[] getSavedFilters(String token) throws RemoteException;

  RemoteProject[] getProjects(String token) throws RemoteException;

  RemoteIssue[] getIssuesFromFilter(String token, String filterId) throws RemoteException;

  boolean logout(String token) throws RemoteException;
}
