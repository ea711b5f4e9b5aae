// Stand-in of the MileNix host: the known words, sorted.
package se.datadosen.component;

import java.util.TreeSet;

public class WordList extends TreeSet<String> {
}
