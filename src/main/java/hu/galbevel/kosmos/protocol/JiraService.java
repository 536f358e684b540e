package hu.galbevel.kosmos.protocol;

import hu.galbevel.kosmos.model.JiraProject;

import java.util.Date;
import java.util.List;

/**
 * Issue statistics service reading JIRA.
 */
public interface JiraService {

    /**
     * Returns the projects having issues in the saved filter named by the URL, or an empty list if it can't be read.
     */
    List<JiraProject> getProjects(String url);

    /**
     * Returns when the data was last fetched.
     */
    Date getTimestamp();
}
