package hu.galbevel.kosmos.server.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * Chart generation and counting utilities.
 */
public class ChartUtils {

    public static void writeChartAsPng(final JFreeChart chart, final OutputStream out, final int width, final int height) throws IOException {
        ChartUtilities.writeChartAsPNG(out, chart, width, height);
    }

    public static JFreeChart generatePieChart(final PieDataset dataset) {
        return ChartFactory.createPieChart(null, dataset, true, false, false);
    }

    /**
     * Generates a pie chart whose sections are painted in the colors of their <code>ColorCodedKey</code>s.
     */
    public static JFreeChart generateColorCodedPieChart(final PieDataset dataset) {
        final JFreeChart chart = generatePieChart(dataset);
        final PiePlot plot = (PiePlot) chart.getPlot();
        for (final Object key : dataset.getKeys()) {
            plot.setSectionPaint((ColorCodedKey) key, ((ColorCodedKey) key).getColor());
        }
        return chart;
    }

    /**
     * Converts key to value entries to a pie dataset, keeping their order.
     */
    public static PieDataset collectionToPieDataset(final Collection<? extends Map.Entry<? extends Comparable, ? extends Number>> data) {
        final DefaultPieDataset dataset = new DefaultPieDataset();
        for (final Map.Entry<? extends Comparable, ? extends Number> entry : data) {
            dataset.setValue(entry.getKey(), entry.getValue());
        }
        return dataset;
    }

    /**
     * Converts the first <code>max</code> key to value entries to a pie dataset.
     */
    public static PieDataset collectionToPieDataset(final List<? extends Map.Entry<? extends Comparable, ? extends Number>> data, final int max) {
        return collectionToPieDataset(data.subList(0, Math.min(max, data.size())));
    }

    public static <K> void incrementCountMap(final Map<K, Integer> countMap, final K key) {
        final Integer count = countMap.get(key);
        countMap.put(key, (count == null) ? 1 : count + 1);
    }

    /**
     * Returns the entries of the count map sorted by their count, largest first.
     */
    public static <K> List<Map.Entry<K, Integer>> countMapToSortedList(final Map<K, Integer> countMap) {
        final List<Map.Entry<K, Integer>> list = new ArrayList<Map.Entry<K, Integer>>();
        for (final Map.Entry<K, Integer> entry : countMap.entrySet()) {
            list.add(new AbstractMap.SimpleEntry<K, Integer>(entry));
        }
        Collections.sort(list, new Comparator<Map.Entry<K, Integer>>() {
            public int compare(final Map.Entry<K, Integer> entry1, final Map.Entry<K, Integer> entry2) {
                return entry2.getValue().compareTo(entry1.getValue());
            }
        });
        return list;
    }
}
