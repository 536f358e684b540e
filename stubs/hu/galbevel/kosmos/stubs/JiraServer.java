/*
 * Stand-in for a JIRA server: serves the calls of _soapclient.JiraSoapService over Hessian at
 * /rpc/soap/jirasoapservice-v2, from a data file of '|' separated records (see jira/jira-data.txt),
 * read again on every call. Login checks the password and gives a token per session; every call
 * checks the token, and logout ends the session.
 *
 * Start: JiraServer PORT DATA_FILE
 */
package hu.galbevel.kosmos.stubs;

import _soapclient.JiraSoapService;

import com.atlassian.jira.rpc.soap.beans.RemoteFilter;
import com.atlassian.jira.rpc.soap.beans.RemoteIssue;
import com.atlassian.jira.rpc.soap.beans.RemoteProject;
import com.atlassian.jira.rpc.soap.beans.RemoteServerInfo;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JiraServer implements JiraSoapService {

  private final File dataFile;

  private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

  private final HttpServer server;

  public JiraServer(int port, File dataFile) throws IOException {
    this.dataFile = dataFile;
    // Calls are decoded as Hessian by this skeleton, whereas a real JIRA server answers SOAP XML
    // at this path, so only a Hessian client can talk to this stub.
    final HessianSkeleton skeleton = new HessianSkeleton(this, JiraSoapService.class);
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/rpc/soap/jirasoapservice-v2", exchange -> {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        skeleton.invoke(exchange.getRequestBody(), out);
      } catch (Exception ex) {
        throw new IOException(ex);
      }
      exchange.sendResponseHeaders(200, out.size());
      out.writeTo(exchange.getResponseBody());
      exchange.close();
    });
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * Returns the fields of each record of the given type, without the type.
   */
  private List<String[]> read(String type) throws RemoteException {
    try {
      final List<String[]> records = new ArrayList<String[]>();
      for (String line : Files.readAllLines(dataFile.toPath())) {
        final String[] fields = line.split("\\|", -1);
        if (fields[0].equals(type)) {
          records.add(Arrays.copyOfRange(fields, 1, fields.length));
        }
      }
      return records;
    } catch (IOException ex) {
      throw new RemoteException("Unable to read data", ex);
    }
  }

  private void check(String token) throws RemoteException {
    if (token == null || !sessions.containsKey(token)) {
      throw new RemoteException("Not logged in");
    }
  }

  public String login(String userName, String password) throws RemoteException {
    for (String[] user : read("user")) {
      if (user[0].equals(userName) && user[1].equals(password)) {
        final String token = UUID.randomUUID().toString();
        sessions.put(token, userName);
        return token;
      }
    }
    throw new RemoteException("Invalid user name or password");
  }

  public RemoteServerInfo getServerInfo(String token) throws RemoteException {
    check(token);
    // The version and build number are fixed here, while a real JIRA server reports its own
    // installed version and build.
    return new RemoteServerInfo("stand-in", "1");
  }

  public RemoteFilter[] getSavedFilters(String token) throws RemoteException {
    check(token);
    final List<RemoteFilter> filters = new ArrayList<RemoteFilter>();
    for (String[] filter : read("filter")) {
      filters.add(new RemoteFilter(filter[0], filter[1]));
    }
    return filters.toArray(new RemoteFilter[0]);
  }

  public RemoteProject[] getProjects(String token) throws RemoteException {
    check(token);
    final List<RemoteProject> projects = new ArrayList<RemoteProject>();
    for (String[] project : read("project")) {
      projects.add(new RemoteProject(project[0], project[1], project[2], project[3], project[4], project[5]));
    }
    return projects.toArray(new RemoteProject[0]);
  }

  public RemoteIssue[] getIssuesFromFilter(String token, String filterId) throws RemoteException {
    check(token);
    for (String[] filter : read("filter")) {
      if (filter[0].equals(filterId)) {
        // A filter record here lists project keys and matches every issue of those projects,
        // whereas a real JIRA saved filter runs its stored search query.
        final List<String> projectKeys = Arrays.asList(filter[2].split(","));
        final List<RemoteIssue> issues = new ArrayList<RemoteIssue>();
        for (String[] issue : read("issue")) {
          if (projectKeys.contains(issue[0])) {
            issues.add(new RemoteIssue(issue[0], issue[1], issue[2], issue[3]));
          }
        }
        return issues.toArray(new RemoteIssue[0]);
      }
    }
    throw new RemoteException(String.format("No filter with id %s", filterId));
  }

  public boolean logout(String token) {
    return token != null && sessions.remove(token) != null;
  }

  public static void main(String[] args) throws IOException {
    final JiraServer server = new JiraServer(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println(String.format("JIRA stand-in listening at http://localhost:%d/rpc/soap/jirasoapservice-v2", server.getPort()));
  }
}
