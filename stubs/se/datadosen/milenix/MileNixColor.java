// Stand-in of the MileNix host: its colours.
package se.datadosen.milenix;

import java.awt.Color;

public class MileNixColor {

    public static final Color text = Color.WHITE;
}
