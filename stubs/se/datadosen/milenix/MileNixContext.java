// Stand-in of the MileNix host: the program's main parts.
package se.datadosen.milenix;

import se.datadosen.explorer.JExplorer;

public class MileNixContext {

    private final MileNixFrame frame;

    public MileNixContext(MileNixFrame frame) {
        this.frame = frame;
    }

    public MileNixFrame getFrame() {
        return frame;
    }

    public JExplorer getExplorer() {
        return frame.explorer;
    }
}
