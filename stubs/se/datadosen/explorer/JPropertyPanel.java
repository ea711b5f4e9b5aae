// Stand-in of the MileNix host: the small label and text field of its property panels.
package se.datadosen.explorer;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class JPropertyPanel {

    public static class JSmallLabel extends JLabel {
    }

    public static class JSmallTextField extends JTextField {

        public JSmallTextField(int columns) {
            super(columns);
            setComponentPopupMenu(new JPopupMenu());
        }

        public JPopupMenu getPopupMenu() {
            return getComponentPopupMenu();
        }
    }
}
