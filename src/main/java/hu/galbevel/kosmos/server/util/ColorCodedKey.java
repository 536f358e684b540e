package hu.galbevel.kosmos.server.util;

import java.awt.Color;

/**
 * A chart dataset key which carries the color of its section.
 *
 * Keys are equal and ordered by their labels.
 */
public class ColorCodedKey implements Comparable<ColorCodedKey> {

    private String label;

    private Color color;

    public ColorCodedKey(final String label, final Color color) {
        this.label = label;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int compareTo(final ColorCodedKey other) {
        return label.compareTo(other.label);
    }

    public boolean equals(final Object other) {
        return (other instanceof ColorCodedKey) && label.equals(((ColorCodedKey) other).label);
    }

    public int hashCode() {
        return label.hashCode();
    }

    public String toString() {
        return label;
    }
}
