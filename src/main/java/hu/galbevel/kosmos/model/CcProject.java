package hu.galbevel.kosmos.model;

import hu.galbevel.kosmos.model.util.ZoomableImageLocator;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The last build of a project monitored in CruiseControl.
 *
 * The status is 1 if the build succeeded and -1 if it failed.
 */
public class CcProject implements Serializable {

    private String name;

    private String buildResultUrl;

    private String buildLabel;

    private int status;

    private Date lastBuildDate;

    private int modifications;

    private String buildTime;

    private int tests;

    private int errors;

    private int failures;

    private List<CcTest> testCases;

    private ZoomableImageLocator testsPerCategoryChartLocator;

    public CcProject(final String name, final String buildResultUrl, final String buildLabel, final int status,
                     final Date lastBuildDate, final int modifications, final String buildTime,
                     final int tests, final int errors, final int failures, final List<CcTest> testCases,
                     final ZoomableImageLocator testsPerCategoryChartLocator) {
        this.name = name;
        this.buildResultUrl = buildResultUrl;
        this.buildLabel = buildLabel;
        this.status = status;
        this.lastBuildDate = lastBuildDate;
        this.modifications = modifications;
        this.buildTime = buildTime;
        this.tests = tests;
        this.errors = errors;
        this.failures = failures;
        this.testCases = testCases;
        this.testsPerCategoryChartLocator = testsPerCategoryChartLocator;
    }

    public String getName() {
        return name;
    }

    public String getBuildResultUrl() {
        return buildResultUrl;
    }

    public String getBuildLabel() {
        return buildLabel;
    }

    public int getStatus() {
        return status;
    }

    public Date getLastBuildDate() {
        return lastBuildDate;
    }

    /**
     * Returns the milliseconds passed since the last build.
     */
    public long getLastBuildAge() {
        return System.currentTimeMillis() - lastBuildDate.getTime();
    }

    public int getModifications() {
        return modifications;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public int getTests() {
        return tests;
    }

    public int getTestsSucceded() {
        return tests - failures - errors;
    }

    public int getFailures() {
        return failures;
    }

    public int getErrors() {
        return errors;
    }

    /**
     * Returns the proportion of the succeeded tests between 0 and 1, or 0 if there are no tests.
     */
    public double getSuccessRate() {
        return (tests == 0) ? 0.0 : (double) getTestsSucceded() / tests;
    }

    public List<CcTest> getTestCases() {
        return testCases;
    }

    public ZoomableImageLocator getTestsPerCategoryChartLocator() {
        return testsPerCategoryChartLocator;
    }
}
