package hu.galbevel.kosmos;

import org.testng.annotations.Configuration;

/**
 * Base class of the Kosmos tests.
 */
public abstract class AbstractKosmosTest {

    @Configuration(beforeTestMethod = true)
    public void setup() {
        System.setProperty("java.awt.headless", "true");
    }
}
