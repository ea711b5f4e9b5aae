/*
 * Drives the camera-date plug-in through a real MileNixFrame over a temporary folder. openDialog
 * builds the frame on the EDT, selects explorer objects and clicks the first popup item, then
 * waits for the JCameraDateAdjusterDialog from the test thread. ok() snapshots the live threads
 * before pressing OK, and awaitWorker then joins the threads that OK started, so ok must be called
 * before awaitWorker. Results are read back with ExifDateUtil and checked through the UndoHandler
 * singleton, whose history carries over from test to test within one JVM.
 */
package net.milenix.cameradateadjuster;

import static net.milenix.Album.answer;
import static net.milenix.Album.jpeg;
import static net.milenix.Album.onEdt;
import static net.milenix.Album.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.undo.AbstractUndoableEdit;

import net.milenix.undo.UndoHandler;
import net.milenix.undo.UndoableGroupEdit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.datadosen.imaging.exif.ImageInfoFormatter;
import se.datadosen.milenix.MileNixFrame;

public class CameraDateAdjusterTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File a, b, noDate;
    private JCameraDateAdjusterDialog dialog;
    private Set<Thread> threadsBefore;

    @Before
    public void makeImages() throws Exception {
        // Explorer order is by file name: index 0 is a.jpg, 1 is folder b (which holds b.jpg), and
        // 2 is c.jpg, which has no camera date.
        a = jpeg(tmp.getRoot(), "a.jpg", "2021:06:01 10:00:00");
        new File(tmp.getRoot(), "b").mkdir();
        b = jpeg(tmp.getRoot(), "b/b.jpg", "2021:06:02 11:30:00");
        noDate = jpeg(tmp.getRoot(), "c.jpg", null);
        // A fixed modification time, so the test can later check that adjusting the date leaves it
        // unchanged.
        a.setLastModified(1000_000_000_000L);
    }

    /** Selects the explorer's objects from first to last and opens the dialog from the right-click menu. */
    private void openDialog(int first, int last) throws Exception {
        // The click is queued with invokeLater, so onEdt returns before the click runs and the
        // dialog it opens is waited for from the test thread.
        onEdt(() -> {
            MileNixFrame frame = new MileNixFrame(tmp.getRoot());
            frame.explorer.setSelectionInterval(first, last);
            // Relies on the camera-date item being the first entry of the explorer's popup menu.
            JMenuItem item = (JMenuItem) frame.explorer.getComponentPopupMenu().getComponent(0);
            SwingUtilities.invokeLater(item::doClick);
        });
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JCameraDateAdjusterDialog) {
                    dialog = (JCameraDateAdjusterDialog) w;
                }
            }
            return dialog != null;
        });
    }

    private void ok() throws Exception {
        // Snapshot of all live threads, so awaitWorker can tell which threads OK started.
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        onEdt(() -> dialog.okAction.actionPerformed(null));
    }

    private void awaitWorker() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joins only new threads that have the default "Thread-" name, each for up to 10 s. A
            // thread that has already ended is no longer listed, which is fine because its work is
            // done.
            if (!threadsBefore.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    /**
     * Parses in local time, the same way the expected and the read-back dates are produced, so
     * they compare equal.
     */
    private static Date date(String exifDate) {
        return ImageInfoFormatter.parseExifDate(exifDate);
    }

    /**
     * Runs an action on the EDT as if it were chosen from the menu, with a null event.
     */
    private static void run(Action action) throws Exception {
        onEdt(() -> action.actionPerformed(null));
    }

    @Test
    public void shiftsEachImageByTheAmountThenUndoAndRedo() throws Exception {
        // b.jpg is reached through its folder, not selected directly.
        openDialog(0, 1); // a.jpg and the folder b
        onEdt(() -> {
            // The new date is a.jpg's date plus 26 h, so the amount is 1 day 2 hours. Each image
            // is shifted by that amount: a goes from 06-01 10:00 to 06-02 12:00, and b from 06-02
            // 11:30 to 06-03 13:30.
            dialog.newCameraDate.setValue(new Date(date("2021:06:01 10:00:00").getTime() + 26 * HOUR));
            assertEquals("+ 1 day 2 hours", dialog.amountValue.getText());
        });
        ok();
        awaitWorker();
        assertEquals(date("2021:06:02 12:00:00"), ExifDateUtil.readExifDate(a));
        assertEquals(date("2021:06:03 13:30:00"), ExifDateUtil.readExifDate(b));
        assertEquals(1000_000_000_000L, a.lastModified());
        UndoHandler undo = UndoHandler.getInstance();
        // Both images are held in one undo entry whose name carries the count.
        assertEquals("Undo Adjust camera date (x2)", undo.undoAction.getValue(Action.NAME));
        // A single Undo restores both dates, which shows the two writes were grouped.
        run(undo.undoAction);
        assertEquals(date("2021:06:01 10:00:00"), ExifDateUtil.readExifDate(a));
        assertEquals(date("2021:06:02 11:30:00"), ExifDateUtil.readExifDate(b));
        run(undo.redoAction);
        assertEquals(date("2021:06:02 12:00:00"), ExifDateUtil.readExifDate(a));
        assertEquals(date("2021:06:03 13:30:00"), ExifDateUtil.readExifDate(b));
    }

    @Test
    public void undoAndRedoShowTheGroupsName() throws Exception {
        UndoHandler undo = UndoHandler.getInstance();
        UndoableGroupEdit group = new UndoableGroupEdit("Group");
        // The group is still in progress, so UndoManager.addEdit lets it absorb the next edit
        // instead of adding that edit beside it.
        undo.undoableEditHappened(this, group);
        undo.undoableEditHappened(this, new AbstractUndoableEdit() {

            @Override
            public String getPresentationName() {
                return "Inner";
            }
        });
        // Until end(), a CompoundEdit cannot be undone, so the Undo action stays disabled.
        group.end();
        // end() does not notify UndoHandler, so the action names and enabled states are refreshed
        // by hand. The name is the look-and-feel undo text, a space, then "Group".
        undo.update();
        assertEquals("Undo Group", undo.undoAction.getValue(Action.NAME));
        run(undo.undoAction);
        // After the undo the group moves to the redo side under the same name.
        assertEquals("Redo Group", undo.redoAction.getValue(Action.NAME));
    }

    @Test
    public void setsTheSameDateAndSkipsImagesWithoutDate() throws Exception {
        // Includes c.jpg, which has no camera date.
        openDialog(0, 2);
        onEdt(() -> {
            // Same-date mode gives every dated image exactly the chosen date instead of shifting
            // it.
            dialog.setSameDateButton.setSelected(true);
            dialog.newCameraDate.setValue(date("2020:05:05 05:05:05"));
        });
        ok();
        // c.jpg has no date, so one image is skipped. The notice is answered before the worker is
        // joined.
        assertEquals("1 image(s) skipped: no camera date", answer());
        awaitWorker();
        assertEquals(date("2020:05:05 05:05:05"), ExifDateUtil.readExifDate(a));
        assertEquals(date("2020:05:05 05:05:05"), ExifDateUtil.readExifDate(b));
        // An image without a camera date is left without one.
        assertNull(ExifDateUtil.readExifDate(noDate));
    }

    @Test
    public void amountHasSignAndPlurals() throws Exception {
        openDialog(0, 0);
        // -(2*86400 + 61) s is 2 days, 1 minute and 1 second with a leading "- ". The singular
        // form is used for 1, and zero-valued units such as hours are left out. A zero duration
        // gives an empty string.
        assertEquals("- 2 days 1 minute 1 second", dialog.humanReadableFormat(Duration.ofSeconds(-(2 * 86400 + 61))));
        assertEquals("", dialog.humanReadableFormat(Duration.ZERO));
        onEdt(() -> dialog.cancelAction.actionPerformed(null));
    }
}
