/*
 * Modal dialog that changes the EXIF camera date of one or more album objects, either shifting
 * each one by the same offset or giving them all one date. The constructor builds the OK and
 * cancel actions and the title. It then calls init, which reads the first item's EXIF date into
 * both date fields, lays out a thumbnail with the controls, and refreshes the amount label as the
 * new-date spinners change. On OK, processItems computes the offset between the two fields and
 * rewrites every dated file on a background thread. It registers one group undo edit plus an
 * undo/redo pair per changed file, and afterwards warns about files that were skipped.
 */
package net.milenix.cameradateadjuster;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.milenix.undo.UndoHandler;
import net.milenix.undo.UndoableGroupEdit;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;

import se.datadosen.component.ControlPanel;
import se.datadosen.component.JSmartDialog;
import se.datadosen.milenix.AlbumObject;
import se.datadosen.milenix.Msg;
import se.datadosen.milenix.PluginContext;
import se.datadosen.milenix.TipOfTheDay;

class JCameraDateAdjusterDialog extends JSmartDialog {
    /**
     * Disabled in init, so it only displays the first item's date; the offset applied to all items
     * is measured from it.
     */
    JDateTimeFields currentCameraDate = new JDateTimeFields();
    JDateTimeFields newCameraDate = new JDateTimeFields();
    /**
     * Holds the signed difference between the two fields, as rebuilt by updateAmount.
     */
    JLabel amountValue = new JLabel("");
    /**
     * Adjust mode is preselected and the buttons are only laid out for several items, so a single
     * item always runs in adjust mode; its date then becomes exactly the new field's value.
     */
    JRadioButton adjustDateButton = new JRadioButton(Msg.getString(this, "ui.adjustDateMultiple"), true);
    JRadioButton setSameDateButton = new JRadioButton(Msg.getString(this, "ui.setSameDateMultiple"));

    List<AlbumObject> items;

    Action okAction;
    Action cancelAction;

    /**
     * Items must be stored before init runs, because init reads items.get(0) and therefore needs a
     * non-empty list.
     */
    JCameraDateAdjusterDialog(PluginContext context, List<AlbumObject> items) {
        super(context.getMileNixContext().getFrame(), true);
        ButtonGroup bg = new ButtonGroup();
        bg.add(adjustDateButton);
        bg.add(setSameDateButton);
        okAction = new AbstractAction(Msg.get("ok")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                processItems();
            }
        };
        cancelAction = new AbstractAction(Msg.get("cancel")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };
        String title = Msg.getString(this, "ui.adjustCameraDate");
        // With three items the title becomes the base title followed by " - 3 " and the localized
        // word for objects.
        if (items.size() > 1) {
            title += " - " + items.size() + " " + Msg.get("ui.objects");
        }
        setTitle(title);
        this.items = items;
        init();
    }

    /**
     * Hides the dialog, then takes the offset in milliseconds; with current 10:00 and new 11:30,
     * diff is 5,400,000, so a file dated 14:00 becomes 15:30.
     */
    private void processItems() {
        setVisible(false);
        Calendar currentDate = currentCameraDate.getValue();
        Calendar newDate = newCameraDate.getValue();
        long diff = newDate.getTimeInMillis() - currentDate.getTimeInMillis();
        // The wait cursor covers the whole undo or redo, and the menu name gets " (x3)" when the
        // group holds three edits.
        UndoableGroupEdit adjustCameraDateEdit = new UndoableGroupEdit(Msg.getString(this, "ui.adjustCameraDate")) {

            @Override
            public void undo() throws CannotUndoException {
                getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                super.undo();
                getParent().setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void redo() throws CannotRedoException {
                getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                super.redo();
                getParent().setCursor(Cursor.getDefaultCursor());
            }

            private String appendCount() {
                return edits.size() == 1 ? "" : " (x" + edits.size() + ")";
            }

            @Override
            public String getRedoPresentationName() {
                return super.getRedoPresentationName() + appendCount();
            }

            @Override
            public String getUndoPresentationName() {
                return super.getUndoPresentationName() + appendCount();
            }

        };
        // Registered before the worker starts, and left open until end() runs in the worker's
        // finally block.
        UndoHandler.getInstance().undoableEditHappened(this, adjustCameraDateEdit);
        ProgressMonitor monitor = new ProgressMonitor(getParent(),
                Msg.getString(this, "ui.adjustCameraDate"), "", 0, items.size());
        // Counters live inside the thread, so each OK click tallies its own run.
        Thread worker = new Thread(() -> {
            int progress = 0;
            int skippedMissing = 0;
            int skippedErrors = 0; // e.g. disk full etc
            try {
                for (AlbumObject ao : items) {
                    monitor.setNote(ao.getName());
                    try {
                        // Check if the image has a date before changing anything
                        Date oldDate = ExifDateUtil.readExifDate(ao.getFile());
                        // Files without an EXIF date are counted and left untouched; they are not
                        // given a date.
                        if (oldDate != null) {
                            final Date updatedDate;
                            if (adjustDateButton.isSelected()) {
                                updatedDate = new Date(oldDate.getTime() + diff);
                            } else {
                                updatedDate = newDate.getTime();
                            }
                            setCameraDate(ao, updatedDate);
                            // The undo and redo lambdas capture this file's old and updated dates,
                            // and both go through setCameraDate, so the file's modification time
                            // is kept on undo and redo as well.
                            ao.getFactory().getUndoNotifier().undoableEditHappened(this,
                                    Msg.getString(this, "ui.adjustCameraDate"),
                                    () -> setCameraDate(ao, oldDate),
                                    () -> setCameraDate(ao, updatedDate));
                        } else {
                            skippedMissing++;
                        }
                    } catch (ImageReadException | IOException | ImageWriteException ex) {
                        // A failing file is counted and the loop moves on to the next one.
                        skippedErrors++;
                        System.err.println("Can't update " + ao.getFile() + ": " + ex);
                    }
                    monitor.setProgress(progress++);
                    // Cancellation is only checked after an item finishes, so that item keeps its
                    // change, and so do all items already processed.
                    if (monitor.isCanceled()) {
                        break;
                    }
                }
            } finally {
                // Runs after cancellation or an unchecked exception too, so the group edit is
                // always closed and the progress monitor dismissed before the warnings appear.
                adjustCameraDateEdit.end();
                UndoHandler.getInstance().update();
                monitor.close();
                // Show info for skipped files
                if (skippedMissing > 0) {
                    JOptionPane.showMessageDialog(getParent(),
                            Msg.getString(this, "ui.imagesSkippedNoDates", skippedMissing),
                            Msg.getString(this, "ui.adjustCameraDate"),
                            JOptionPane.WARNING_MESSAGE);
                }
                if (skippedErrors > 0) {
                    JOptionPane.showMessageDialog(getParent(),
                            Msg.getString(this, "ui.imagesSkippedErrors", skippedErrors),
                            Msg.getString(this, "ui.adjustCameraDate"),
                            JOptionPane.WARNING_MESSAGE);
                }
                // The tip is shown after every run, including cancelled ones.
                TipOfTheDay.showInBackground(Msg.get("tip.undoIsPossible"), 10);
            }
        });
        worker.start();
    }

    /**
     * Reads the modification time before the EXIF write and sets it back afterwards, so only the
     * embedded date changes. It then calls invalidate on the album object, since its file content
     * has changed.
     */
    private void setCameraDate(AlbumObject ao, Date date) throws IOException, ImageReadException, ImageWriteException {
        long fileDate = ao.getLastModified();
        ExifDateUtil.writeExifDate(date, ao.getFile());
        ao.getFile().setLastModified(fileDate); // restore date, just in case
        ao.invalidate();
    }

    /**
     * Writes a sign and then whole days, hours, minutes and seconds, each minus the part already
     * counted in the larger unit. For example, minus 93,605 seconds gives "-", then 1 day, 26−24 =
     * 2 hours, 0 minutes (omitted) and 5 seconds. A zero duration yields an empty string.
     */
    String humanReadableFormat(Duration duration) {
        StringBuilder buf = new StringBuilder();
        if (!duration.isZero()) {
            buf.append(duration.isNegative() ? '-' : '+');
        }
        // Taking abs here means every amount passed on is non-negative, so the sign is written
        // only once, at the front.
        duration = duration.abs();
        appendIfNotZero("day", duration.toDays(), buf);
        appendIfNotZero("hour", duration.toHours() - TimeUnit.DAYS.toHours(duration.toDays()), buf);
        appendIfNotZero("minute", duration.toMinutes() - TimeUnit.HOURS.toMinutes(duration.toHours()), buf);
        appendIfNotZero("second", duration.getSeconds() - TimeUnit.MINUTES.toSeconds(duration.toMinutes()), buf);
        return buf.toString();
    }

    private void appendIfNotZero(String key, long amount, StringBuilder buf) {
        if (amount != 0) {
            buf.append(' ');
            buf.append(amount);
            buf.append(' ');
            // An amount of 1 uses the singular message key, and anything larger uses the key with
            // "s" added, e.g. "amount.hours".
            if (amount > 1) {
                key += 's';
            }
            buf.append(Msg.getString(this, "amount." + key));
        }
    }


    private void init() {
        registerActions(okAction, cancelAction);
        currentCameraDate.setEnabled(false);
        try {
            // Only the first item's date is read. If it has none, both fields keep their initial
            // values, and the offset is measured from those.
            Date originalDate = ExifDateUtil.readExifDate(items.get(0).getFile());
            if (originalDate != null) {
                currentCameraDate.setValue(originalDate);
                newCameraDate.setValue(originalDate);
            }
        } catch (ImageReadException | IOException ex) {
            System.err.println("Can't read exif date from " + items.get(0));
        }
        // Lays the content out horizontally, with the thumbnail on the left and the control panel
        // on the right.
        setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        ((JComponent) getContentPane()).setBorder(
                BorderFactory.createEmptyBorder(12, 12, 12, 12));
        ControlPanel cp = new ControlPanel();
        try {
            // A 160×160 representing icon; if it cannot be loaded, the error is logged and the
            // dialog opens without it.
            add(new JLabel(items.get(0).getRepresentingIcon(new Dimension(160, 160), false)));
        } catch (IOException ex) {
            Logger.getLogger(JCameraDateAdjusterDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        cp.add("label", new JLabel(Msg.getString(this, "ui.currentCameraDate")));
        cp.add("tab", currentCameraDate);
        cp.add("br label", new JLabel(Msg.getString(this, "ui.newCameraDate")));
        cp.add("tab", newCameraDate);
        cp.add("br label", new JLabel(Msg.getString(this, "ui.amount")));
        cp.add("tab", amountValue);
        // The choice between shifting and setting one date only matters when there are several
        // items.
        if (items.size() > 1) {
            cp.add("p", adjustDateButton);
            cp.add("br", setSameDateButton);
        }
        add(cp);
        pack();
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent e) {
                // Deferred with invokeLater so the synthetic Tab key is sent after the open event
                // has been processed.
                SwingUtilities.invokeLater(() -> {
                    try {
                        // Hack to position the cursor/insertion point in the first spinner
                        Robot robot = new Robot();
                        robot.keyPress(KeyEvent.VK_TAB);
                        robot.keyRelease(KeyEvent.VK_TAB);
                    } catch (AWTException ex) {
                        Logger.getLogger(JCameraDateAdjusterDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }
                });
            }
        });

        // Only the new field's spinners are watched, because the current field is disabled and
        // cannot change.
        newCameraDate.dateSpinner.addChangeListener((changeEvent) -> {
            updateAmount();
        });
        newCameraDate.timeSpinner.addChangeListener((changeEvent) -> {
            updateAmount();
        });

    }

    /**
     * The difference runs from the current date to the new one, so a new date earlier than the
     * current one gives a negative amount. For example, 10:00 to 09:45 shows "-" followed by 15
     * minutes.
     */
    private void updateAmount() {
        Duration dur = Duration.between(currentCameraDate.getValue().toInstant(),
                newCameraDate.getValue().toInstant());
        amountValue.setText(humanReadableFormat(dur));
    }
}
