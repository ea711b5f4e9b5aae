// Stand-in of the MileNix host: its main window over a folder, and the program's start.
// Explorer (right-click menu), edit panel, status bar, progress spinner and an Edit menu with Undo and Redo;
// creates the plug-ins, calls init on each, and onExit on each when the window closes.
package se.datadosen.milenix;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.milenix.cameradateadjuster.CameraDateAdjusterPlugin;
import net.milenix.undo.UndoHandler;
import net.milenix.xmpeditor.XmpPlugin;
import se.datadosen.explorer.JExplorer;

public class MileNixFrame extends JFrame {

    public final ProgressSpinner progressSpinner = new ProgressSpinner();
    public final JLabel statusBar = new JLabel(" ");
    public final JExplorer explorer;
    public final EditPanel editPanel;
    private final List<MileNixPlugin> plugins = List.of(new XmpPlugin(), new CameraDateAdjusterPlugin());

    /** Shows busy while any work is going on. */
    public static class ProgressSpinner extends JProgressBar {

        private int work;

        public synchronized void workStarted() {
            setIndeterminate(++work > 0);
        }

        public synchronized void workDone() {
            setIndeterminate(--work > 0);
        }
    }

    public MileNixFrame(File folder) {
        super("MileNix - " + folder.getName());
        explorer = new JExplorer(new AlbumObjectFactory().create(null, folder));
        explorer.setComponentPopupMenu(new JPopupMenu());
        editPanel = new EditPanel(explorer);
        JMenu edit = new JMenu("Edit");
        edit.add(UndoHandler.getInstance().undoAction);
        edit.add(UndoHandler.getInstance().redoAction);
        setJMenuBar(new JMenuBar());
        getJMenuBar().add(edit);
        JPanel status = new JPanel(new BorderLayout());
        status.add(statusBar, BorderLayout.CENTER);
        status.add(progressSpinner, BorderLayout.EAST);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(explorer), editPanel), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        PluginContext context = new PluginContext(new MileNixContext(this));
        plugins.forEach(p -> p.init(context));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                plugins.forEach(MileNixPlugin::onExit);
            }
        });
        setSize(800, 500);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new MileNixFrame(new File(args[0])).setVisible(true));
    }
}
