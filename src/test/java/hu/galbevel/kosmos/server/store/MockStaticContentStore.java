package hu.galbevel.kosmos.server.store;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.FileCopyUtils;

/**
 * Reads the stored files through and keeps none of them.
 */
public class MockStaticContentStore implements StaticContentStore {

    public void begin() {
    }

    public void end() {
    }

    public String storeFile(final String name, final InputStream in) throws IOException {
        FileCopyUtils.copyToByteArray(in);
        return "memory:" + name;
    }
}
