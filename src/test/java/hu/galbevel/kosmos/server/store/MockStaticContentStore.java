package hu.galbevel.kosmos.server.store;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.FileCopyUtils;

/**
 * Keeps the stored files in memory.
 */
public class MockStaticContentStore implements StaticContentStore {

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public void begin() {
    }

    public void end() {
    }

    public String storeFile(final String name, final InputStream in) throws IOException {
        files.put(name, FileCopyUtils.copyToByteArray(in));
        return "memory:" + name;
    }
}
