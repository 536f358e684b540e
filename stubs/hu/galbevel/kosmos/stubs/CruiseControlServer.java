/*
 * Stand-in for a CruiseControl build results server, over a folder of XML build logs (NAME.xml).
 * It serves the two page styles the project reads:
 *   /cc/buildresults/NAME                    links to ?tab=xmlLogFile, the page holding the
 *                                            HTML-escaped log in <pre class="modifications-data">
 *   /cruisecontrol/buildresults/NAME         links to logs/NAME.xml, the raw log
 * Logs are read again on every request.
 *
 * Start: CruiseControlServer PORT LOG_FOLDER
 */
package hu.galbevel.kosmos.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class CruiseControlServer {

    private static final Pattern PATH = Pattern.compile("/(cc|cruisecontrol)/(buildresults|logs)/([\\w.-]+?)(\\.xml)?");

    private final File logFolder;

    private final HttpServer server;

    public CruiseControlServer(final int port, final File logFolder) throws IOException {
        this.logFolder = logFolder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        final File log = matcher.matches() ? new File(logFolder, matcher.group(3) + ".xml") : null;
        if (log == null || !log.isFile()) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        final String name = matcher.group(3);
        final String xml = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        if (matcher.group(2).equals("logs")) {
            send(exchange, 200, "text/xml", xml);
        } else if (matcher.group(1).equals("cruisecontrol")) {
            // The build results pages here hold only a link to the XML log, unlike real
            // CruiseControl results pages, which show a full build report.
            send(exchange, 200, "text/html", String.format("<html><body><a href=\"logs/%s.xml\">XML log</a></body></html>", name));
        } else if ("tab=xmlLogFile".equals(exchange.getRequestURI().getQuery())) {
            send(exchange, 200, "text/html", String.format("<html><body><pre class=\"modifications-data\">%s</pre></body></html>",
                                                           StringEscapeUtils.escapeXml(xml)));
        } else {
            send(exchange, 200, "text/html", String.format("<html><body><a href=\"/cc/buildresults/%s?tab=xmlLogFile\">XML log</a></body></html>", name));
        }
    }

    private static void send(final HttpExchange exchange, final int status, final String contentType, final String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(final String[] args) throws IOException {
        final CruiseControlServer server = new CruiseControlServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(String.format("CruiseControl stand-in listening at http://localhost:%d/cc/buildresults/ and /cruisecontrol/buildresults/",
                                         server.getPort()));
    }
}
