// Stand-in of the MileNix host: shows a tip without blocking, at most n times.
package se.datadosen.milenix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TipOfTheDay {

    private static final Map<String, Integer> shown = new ConcurrentHashMap<>();

    public static void showInBackground(String tip, int n) {
        if (shown.merge(tip, 1, Integer::sum) > n) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = new JOptionPane(tip, JOptionPane.INFORMATION_MESSAGE).createDialog("Tip");
            dialog.setModal(false);
            dialog.setVisible(true);
        });
    }
}
