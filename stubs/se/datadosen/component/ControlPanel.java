// Stand-in of the MileNix host: a panel laid out by RiverLayout.
package se.datadosen.component;

import javax.swing.JPanel;

public class ControlPanel extends JPanel {

    public ControlPanel() {
        super(new RiverLayout(4, 4));
    }
}
