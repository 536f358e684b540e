package hu.galbevel.kosmos.server.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.FileCopyUtils;

/**
 * Stores files in a directory, which the web application serves under the URL prefix.
 *
 * Every character of the file names other than letters, digits, '.', '-' and '_' is replaced with '_'.
 */
public class FileSystemStaticContentStore implements StaticContentStore {
    private static final Log log = LogFactory.getLog(FileSystemStaticContentStore.class);

    private File directory;

    private String urlPrefix;

    public void setDirectory(final File directory) {
        this.directory = directory;
    }

    public void setUrlPrefix(final String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void begin() {
        log.debug(String.format("Storing files in \"%s\"...", directory));
    }

    public void end() {
        log.debug(String.format("Files stored in \"%s\"", directory));
    }

    public String storeFile(final String name, final InputStream in) throws IOException {
        final String fileName = name.replaceAll("[^A-Za-z0-9._-]", "_");
        directory.mkdirs();
        final OutputStream out = new FileOutputStream(new File(directory, fileName));
        FileCopyUtils.copy(in, out);
        return urlPrefix + fileName;
    }
}
