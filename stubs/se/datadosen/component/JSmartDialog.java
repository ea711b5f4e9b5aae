// Stand-in of the MileNix host: a dialog with OK and Cancel buttons below its content pane;
// Enter runs OK, Escape runs Cancel.
package se.datadosen.component;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JSmartDialog extends JDialog {

    private JPanel content;

    public JSmartDialog(Frame owner, boolean modal) {
        super(owner, modal);
        content = new JPanel();
        JPanel outer = new JPanel(new BorderLayout());
        outer.add(content, BorderLayout.CENTER);
        setContentPane(outer);
    }

    /** What subclasses add to and lay out: the part above the buttons. */
    @Override
    public Container getContentPane() {
        return content != null ? content : super.getContentPane();
    }

    public void registerActions(Action ok, Action cancel) {
        JButton okButton = new JButton(ok);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(new JButton(cancel));
        getRootPane().getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", cancel);
    }
}
