// Stand-in of the MileNix host: marks a class that holds components.
package se.datadosen.util;

public interface JComponentHolder {
}
