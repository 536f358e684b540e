package hu.galbevel.kosmos.server.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * URL parsing utilities.
 */
public class UrlUtils {

    /**
     * Returns the "scheme://host:port" part of the URL.
     */
    public static String getBaseUrl(final String url) throws MalformedURLException {
        final URL parsedUrl = new URL(url);
        return parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + ((parsedUrl.getPort() == -1) ? "" : ":" + parsedUrl.getPort());
    }

    /**
     * Returns the base URL followed by the first segment of the path, like "http://host:8080/cruisecontrol".
     */
    public static String getContextUrl(final String url) throws MalformedURLException {
        final String path = new URL(url).getPath();
        return getBaseUrl(url) + "/" + StringUtils.substringBefore(StringUtils.removeStart(path, "/"), "/");
    }

    /**
     * Returns the text after the '#' in the URL, or an empty string if there is none.
     */
    public static String parseExtensionItemFromUrl(final String url) {
        return StringUtils.substringAfter(url, "#");
    }

    /**
     * Returns the user name and the password in the URL, or <code>null</code> if it contains no user info.
     */
    public static String[] parseUserInfoFromUrl(final String url) throws MalformedURLException {
        final String userInfo = new URL(url).getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return new String[] {StringUtils.substringBefore(userInfo, ":"), StringUtils.substringAfter(userInfo, ":")};
    }

    /**
     * Returns the URL without its user name and password.
     */
    public static String removeUserInfoFromUrl(final String url) {
        return url.replaceFirst("://[^/@]*@", "://");
    }
}
