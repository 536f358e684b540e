package hu.galbevel.kosmos.server.cc;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CcConstants {

    public static final DateFormat CC_BUILD_DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    public static final Color SUCCESS_COLOR = new Color(0x00ff00);
    public static final Color FAILURE_COLOR = new Color(0xff0000);
    public static final Color ERROR_COLOR = new Color(0xdd0000);
}
