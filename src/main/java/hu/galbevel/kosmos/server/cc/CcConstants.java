/*
 * Holds the date pattern for log timestamps and pie-chart slice colours for each test outcome.
 */
package hu.galbevel.kosmos.server.cc;

import java.awt.Color;

public class CcConstants {

    public static final String CC_BUILD_DATEFORMAT = "yyyyMMddHHmmss";

    public static final Color SUCCESS_COLOR = new Color(0x00ff00);
    public static final Color FAILURE_COLOR = new Color(0xff0000);
    public static final Color ERROR_COLOR = new Color(0xdd0000);
}
