package hu.galbevel.kosmos.model.util;

import java.io.Serializable;

/**
 * Locates an image stored in two resolutions: a small one and a large one.
 */
public class ZoomableImageLocator implements Serializable {

    private String loresUrl;

    private String hiresUrl;

    public ZoomableImageLocator(final String loresUrl, final String hiresUrl) {
        this.loresUrl = loresUrl;
        this.hiresUrl = hiresUrl;
    }

    public String getLoresUrl() {
        return loresUrl;
    }

    public String getHiresUrl() {
        return hiresUrl;
    }
}
