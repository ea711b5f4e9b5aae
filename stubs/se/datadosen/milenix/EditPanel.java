// Stand-in of the MileNix host: the edit panel, whose tabs edit the explorer's selected object.
package se.datadosen.milenix;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import se.datadosen.explorer.JExplorer;

public class EditPanel extends JTabbedPane {

    private final List<EditListener> listeners = new ArrayList<>();

    public EditPanel(JExplorer explorer) {
        explorer.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                listeners.forEach(l -> l.setAlbumObject(explorer.getSelectedValue()));
            }
        });
    }

    public void addEditListener(EditListener listener) {
        listeners.add(listener);
    }

    public void addCustomTab(String title, JComponent tab) {
        addTab(title, tab);
    }

    public void removeCustomTab(JComponent tab) {
        remove(tab);
    }
}
