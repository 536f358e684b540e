package hu.galbevel.kosmos.model;

import java.io.Serializable;

/**
 * One test case of a CruiseControl build.
 *
 * The result is 1 if the test passed, -1 on failure and -2 on error.
 */
public class CcTest implements Serializable {

    private int result;

    private String className;

    private String testCaseName;

    public CcTest(final int result, final String className, final String testCaseName) {
        this.result = result;
        this.className = className;
        this.testCaseName = testCaseName;
    }

    public int getResult() {
        return result;
    }

    public String getClassName() {
        return className;
    }

    public String getTestCaseName() {
        return testCaseName;
    }
}
