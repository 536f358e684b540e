package hu.galbevel.kosmos.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XdmItem;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utilities for downloading web pages and XML documents, and for querying them.
 */
public class WebCrawlingUtils {
    private static final Log log = LogFactory.getLog(WebCrawlingUtils.class);

    private static final Processor processor = new Processor(false);

    /**
     * Downloads an HTML page and parses it to a DOM with lower case element names.
     */
    public static Document downloadHtmlDom(final URL url) throws IOException, SAXException {
        log.debug(String.format("Downloading HTML from \"%s\"...", url));
        final DOMParser parser = new DOMParser();
        parser.setProperty("http://cyberneko.org/html/properties/names/elems", "lower");
        final InputStream in = url.openStream();
        try {
            parser.parse(new InputSource(in));
        } finally {
            in.close();
        }
        return parser.getDocument();
    }

    public static Document downloadXmlDom(final URL url) throws IOException, SAXException, ParserConfigurationException {
        log.debug(String.format("Downloading XML from \"%s\"...", url));
        final InputStream in = url.openStream();
        try {
            return parseDom(new InputSource(in));
        } finally {
            in.close();
        }
    }

    public static Document parseStringDom(final String xml) throws IOException, SAXException, ParserConfigurationException {
        return parseDom(new InputSource(new StringReader(xml)));
    }

    private static Document parseDom(final InputSource source) throws IOException, SAXException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(source);
    }

    /**
     * Returns the first node whose given attribute contains the given text, or <code>null</code> if there is none.
     */
    public static Node findDomNodeByAttribute(final NodeList nodes, final String attributeName, final String attributeValuePart) {
        for (int i = 0; i < nodes.getLength(); i++) {
            final Node attribute = nodes.item(i).getAttributes().getNamedItem(attributeName);
            if ((attribute != null) && attribute.getNodeValue().contains(attributeValuePart)) {
                return nodes.item(i);
            }
        }
        return null;
    }

    /**
     * Runs the XQuery on the document.
     *
     * @return <code>NodeInfo</code>s of the resulting items.
     */
    public static List<NodeInfo> runXQuery(final Document dom, final String query) throws SaxonApiException {
        final XQueryEvaluator evaluator = processor.newXQueryCompiler().compile(query).load();
        evaluator.setContextItem(processor.newDocumentBuilder().wrap(dom));

        final List<NodeInfo> result = new ArrayList<NodeInfo>();
        for (final XdmItem item : evaluator.evaluate()) {
            result.add((NodeInfo) item.getUnderlyingValue());
        }
        return result;
    }

    /**
     * Returns the string value of the first item resulting from the XQuery, or an empty string if there is none.
     */
    public static String runXQueryString(final Document dom, final String query) throws SaxonApiException {
        final List<NodeInfo> result = runXQuery(dom, query);
        return result.isEmpty() ? "" : result.get(0).getStringValue().trim();
    }

    public static int runXQueryInt(final Document dom, final String query) throws SaxonApiException {
        return Integer.parseInt(runXQueryString(dom, query));
    }

    /**
     * Puts a space into each empty value of a '|' separated list, so that tokenizing still finds them.
     */
    public static String eliminateEmptyValues(final String value) {
        final String[] values = StringUtils.splitPreserveAllTokens(value, '|');
        for (int i = 0; i < values.length; i++) {
            if (values[i].length() == 0) {
                values[i] = " ";
            }
        }
        return StringUtils.join(values, '|');
    }
}
