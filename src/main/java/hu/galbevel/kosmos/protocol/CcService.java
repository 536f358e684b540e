package hu.galbevel.kosmos.protocol;

import hu.galbevel.kosmos.model.CcProject;

import java.util.Date;
import java.util.List;

/**
 * Build status service reading CruiseControl build results.
 */
public interface CcService {

    /**
     * Returns the project of the build results page at the given URL, or an empty list if it can't be read.
     */
    List<CcProject> getProjects(String url);

    /**
     * Returns when the data was last fetched.
     */
    Date getTimestamp();
}
