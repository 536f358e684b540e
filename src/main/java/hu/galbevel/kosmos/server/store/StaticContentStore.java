package hu.galbevel.kosmos.server.store;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores static files, like chart images, and makes them reachable by URL.
 */
public interface StaticContentStore {

    /**
     * Begins a session of storing files.
     */
    void begin();

    /**
     * Ends the session begun by <code>begin()</code>.
     */
    void end();

    /**
     * Stores the content read from the stream under the given name.
     *
     * @return URL of the stored file.
     */
    String storeFile(String name, InputStream in) throws IOException;
}
