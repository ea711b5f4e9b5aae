/*
 * Lets UI tests build fixture images and drive Swing from the JUnit thread. jpeg encodes a blank
 * 32x24 RGB image with ImageIO and, when a date is given, rewrites it with Commons Imaging to
 * carry an EXIF DateTimeOriginal. onEdt runs a step synchronously on the event dispatch thread and
 * rethrows its failure on the caller's thread. waitFor polls a condition, and answer builds on
 * both: it polls for a showing modal option pane, then answers it on the EDT. onEdt and answer
 * must be called off the EDT, because invokeAndWait throws an Error when called from the dispatch
 * thread.
 */
package net.milenix;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

/** Test helpers: JPEGs in a folder, work on the Swing thread, and the modal dialogs the plug-ins show. */
public class Album {

    /**
     * Like Runnable but allowed to throw checked exceptions, so test bodies passed to onEdt can
     * call throwing methods directly.
     */
    public interface Step {

        void run() throws Exception;
    }

    /** Writes a small JPEG, with the EXIF DateTimeOriginal exifDate when it is not null. */
    public static File jpeg(File folder, String name, String exifDate) throws Exception {
        // The image is encoded to memory first because the EXIF rewriter takes the complete JPEG
        // bytes as its input.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        File file = new File(folder, name);
        try (OutputStream os = new FileOutputStream(file)) {
            if (exifDate == null) {
                plain.writeTo(os);
            } else {
                TiffOutputSet exif = new TiffOutputSet();
                exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, exifDate);
                // Adds the EXIF segment to the encoded bytes without re-encoding the pixels.
                new ExifRewriter().updateExifMetadataLossless(plain.toByteArray(), os, exif);
            }
        }
        return file;
    }

    public static void onEdt(Step step) throws Exception {
        // The FutureTask catches whatever the step throws. invokeAndWait returns once the task has
        // run, and task.get() then rethrows any failure wrapped in an ExecutionException.
        FutureTask<Void> task = new FutureTask<>(() -> {
            step.run();
            return null;
        });
        SwingUtilities.invokeAndWait(task);
        try {
            task.get();
        } catch (ExecutionException ex) {
            // An Error, such as a failed JUnit assertion, is rethrown as is so the real failure is
            // reported. Anything else must be an Exception, because Step.run declares only
            // Exception.
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            throw (Exception) ex.getCause();
        }
    }

    /** Waits up to ten seconds for the condition; exceptions count as not yet. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from the first check, with a 50 ms sleep between checks, so
        // there are at most about 200 tries.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception ex) {
                // not yet
            }
        }
        // Reached only when the deadline passes before the condition returns true.
        throw new AssertionError("timed out");
    }

    /** Waits for a modal option pane, answers it Yes (or OK) and returns its message. */
    public static String answer() throws Exception {
        // A one-element array, because the lambda can only write to an effectively final local.
        JOptionPane[] pane = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Matches a showing modal dialog whose first content component is an option pane.
                // If several match, the last one found wins.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).isModal()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            return pane[0] != null;
        });
        // Setting the value closes a dialog built by JOptionPane. YES_OPTION and OK_OPTION are
        // both 0, so this answers Yes/No and OK dialogs alike.
        onEdt(() -> pane[0].setValue(JOptionPane.YES_OPTION));
        // String.valueOf lets a null or non-text message still compare as text.
        return String.valueOf(pane[0].getMessage());
    }
}
