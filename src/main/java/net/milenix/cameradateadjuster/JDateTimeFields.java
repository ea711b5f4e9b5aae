/*
 * Swing panel for editing one date-time value through two side-by-side spinners, one showing the
 * date and one the time. setValue pushes the same Date into both spinners, and each displays only
 * its own part through a locale-dependent MEDIUM formatter. getValue merges the date part of one
 * spinner with the time part of the other into a Calendar.
 */
package net.milenix.cameradateadjuster;

import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

public class JDateTimeFields extends JPanel {

    private final SpinnerDateModel dateModel = new SpinnerDateModel();
    public final JSpinner dateSpinner = new JWideSpinner(dateModel);
    private final SpinnerDateModel timeModel = new SpinnerDateModel();
    public final JSpinner timeSpinner = new JWideSpinner(timeModel);
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    public JDateTimeFields() {
        init();
    }

    /**
     * Enabling or disabling the panel alone does not change its child spinners, so the state is
     * passed on to both.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateSpinner.setEnabled(enabled);
        timeSpinner.setEnabled(enabled);
    }

    /**
     * Takes year, month and day from the date spinner and hour, minute and second from the time
     * spinner. Whatever time the date spinner holds and whatever date the time spinner holds are
     * ignored.
     */
    public Calendar getValue() {
        Calendar dateCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        dateCal.setTime((Date) dateSpinner.getValue());
        timeCal.setTime((Date) timeSpinner.getValue());
        cal.set(
                dateCal.get(Calendar.YEAR),
                dateCal.get(Calendar.MONTH),
                dateCal.get(Calendar.DAY_OF_MONTH),
                timeCal.get(Calendar.HOUR_OF_DAY),
                timeCal.get(Calendar.MINUTE),
                timeCal.get(Calendar.SECOND)
        );
        // Calendar.set leaves in place the milliseconds of the current time taken by getInstance,
        // so they are cleared to make the result exact to the second.
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public void setValue(Date newDate) {
        dateSpinner.setValue(newDate);
        timeSpinner.setValue(newDate);
    }

    private JFormattedTextField getDateField() {
        return getTextField(dateSpinner);
    }

    private JFormattedTextField getTimeField() {
        return getTextField(timeSpinner);
    }

    private static JFormattedTextField getTextField(JSpinner spinner) {
        // The cast holds because a spinner built on a SpinnerDateModel gets a JSpinner.DateEditor
        // by default.
        JSpinner.DateEditor editor = (JSpinner.DateEditor) spinner.getEditor();
        return editor.getTextField();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Replacing the formatter factories makes the date field show only the date and the time
        // field only the time, both in the default locale's medium style.
        getDateField().setFormatterFactory(new DefaultFormatterFactory(getDateFormatter(DATE_FORMAT)));
        getTimeField().setFormatterFactory(new DefaultFormatterFactory(getDateFormatter(TIME_FORMAT)));
        add(dateSpinner);
        add(Box.createHorizontalStrut(6));
        add(timeSpinner);
    }

    private static DateFormatter getDateFormatter(DateFormat df) {
        DateFormatter formatter = new DateFormatter(df);
        // Committing on every valid edit updates the spinner value while the user types, so
        // getValue sees typed changes even before the field loses focus.
        formatter.setCommitsOnValidEdit(true);
        return formatter;
    }

    /**
     * Adds 8 pixels to the standard preferred width and keeps the height unchanged.
     */
    private static class JWideSpinner extends JSpinner {

        public JWideSpinner(SpinnerModel model) {
            super(model);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension ps = super.getPreferredSize();
            return new Dimension(ps.width + 8, ps.height);
        }
    }

}
