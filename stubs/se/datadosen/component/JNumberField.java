// Stand-in of the MileNix host: a text field that takes only digits (and one decimal point when allowed).
package se.datadosen.component;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JNumberField extends JTextField {

    private boolean allowDecimals;

    public JNumberField(int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {

            @Override
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
                replace(fb, offset, 0, s, a);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
                StringBuilder text = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength()));
                text.replace(offset, offset + length, s == null ? "" : s);
                if (text.toString().matches(allowDecimals ? "\\d*\\.?\\d*" : "\\d*")) {
                    fb.replace(offset, length, s, a);
                }
            }
        });
    }

    public JNumberField setAllowDecimals(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
        return this;
    }
}
