/*
 * Tests the XMP editor tab through a real MileNixFrame over three dateless JPEGs and an empty
 * sub-folder. Explorer indices follow name order: 0 a.jpg, 1 b.jpg, 2 c.jpg, 3 sub. Setup selects
 * a.jpg so that the edit panel holds the JXmpPanel. Fields are typed on the EDT, a save is
 * triggered by changing the explorer selection, and sidecar data is read back with XmpManager on
 * the test thread.
 */
package net.milenix.xmpeditor;

import static net.milenix.Album.answer;
import static net.milenix.Album.jpeg;
import static net.milenix.Album.onEdt;
import static net.milenix.Album.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.datadosen.milenix.MileNixFrame;
import se.datadosen.milenix.XmpManager;

public class XmpPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File a, b, c;
    private MileNixFrame frame;
    private JXmpPanel panel;

    @Before
    public void openImageA() throws Exception {
        a = jpeg(tmp.getRoot(), "a.jpg", null);
        b = jpeg(tmp.getRoot(), "b.jpg", null);
        c = jpeg(tmp.getRoot(), "c.jpg", null);
        new File(tmp.getRoot(), "sub").mkdir();
        onEdt(() -> {
            frame = new MileNixFrame(tmp.getRoot());
            frame.explorer.setSelectedIndex(0);
            // Assumes the XMP panel is tab 0 once an image is selected.
            panel = (JXmpPanel) frame.editPanel.getComponentAt(0);
        });
    }

    @Test
    public void editIsSavedOnSelectionChangeShownOnReselectAndCompleted() throws Exception {
        onEdt(() -> {
            panel.creator.setText("Ann Lee");
            panel.keywords.setText("sunset,beach");
            panel.price.setText("12.50");
            // Moving the selection to b.jpg saves a.jpg's edits. Keywords come back normalised
            // with a space after each comma.
            frame.explorer.setSelectedIndex(1);
        });
        XmpManager xmp = new XmpManager(a);
        assertEquals("Ann Lee", xmp.getCreator());
        assertEquals("sunset, beach", xmp.getKeywords());
        assertEquals("12.50", xmp.getMileNixProperty("Price"));
        // Typing "s" in b.jpg's keywords field: of the known words {beach, sunset}, the first at
        // or after "s" is "sunset". The completion is queued with invokeLater, so it is checked in
        // a separate onEdt call that runs after it.
        onEdt(() -> panel.keywords.replaceSelection("s"));
        onEdt(() -> {
            assertEquals("sunset", panel.keywords.getText());
            // The field is cleared before going back, and reselecting a.jpg must show its saved
            // values again.
            panel.keywords.setText("");
            frame.explorer.setSelectedIndex(0);
            assertEquals("Ann Lee", panel.creator.getText());
            assertEquals("sunset, beach", panel.keywords.getText());
        });
    }

    @Test
    public void applyToAllWritesEveryImageOfTheFolder() throws Exception {
        onEdt(() -> panel.rights.setText("(c) Ann Lee"));
        // invokeLater rather than onEdt, because the confirmation dialog keeps the action waiting
        // while it is shown, and answer() answers it from the test thread.
        SwingUtilities.invokeLater(() -> panel.applyRightsToAll.actionPerformed(null));
        assertEquals("Write \"(c) Ann Lee\" into every image of this folder?", answer());
        for (File f : new File[] {a, b, c}) {
            // The writes finish in the background, so each file is polled for up to 10 s.
            waitFor(() -> "(c) Ann Lee".equals(new XmpManager(f).getRights()));
        }
    }

    @Test
    public void unchangedPanelWritesNothingAndFolderHidesTab() throws Exception {
        onEdt(() -> {
            frame.explorer.setSelectedIndex(1);
            // Selecting b.jpg and then folder sub with nothing typed must write no sidecar. For a
            // folder, the XMP tab is removed, giving index -1.
            frame.explorer.setSelectedIndex(3);
            assertEquals(-1, frame.editPanel.indexOfComponent(panel));
        });
        // A sidecar is the image path with ".xmp" appended.
        assertFalse(new File(a.getPath() + ".xmp").exists());
        assertFalse(new File(b.getPath() + ".xmp").exists());
    }
}
