// Stand-in of the MileNix host: completes the word being typed (after the last comma) from a word list.
package se.datadosen.component;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class Autocompleter implements DocumentListener {

    private final JTextComponent comp;
    private final WordList words;

    public Autocompleter(JTextComponent comp, WordList words) {
        this.comp = comp;
        this.words = words;
        comp.getDocument().addDocumentListener(this);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // One character typed at the end: complete once the document may change again
        if (e.getLength() == 1 && e.getOffset() + 1 == e.getDocument().getLength()) {
            SwingUtilities.invokeLater(this::complete);
        }
    }

    private void complete() {
        String text = comp.getText();
        String word = text.substring(text.lastIndexOf(',') + 1).stripLeading();
        String match = word.isEmpty() ? null : words.ceiling(word);
        if (match != null && match.startsWith(word) && match.length() > word.length()) {
            comp.setCaretPosition(text.length());
            comp.replaceSelection(match.substring(word.length()));
            comp.select(text.length(), comp.getText().length());
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
