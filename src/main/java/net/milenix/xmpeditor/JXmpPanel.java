/*
 * A Swing panel that shows and edits the XMP creator, keywords, rights, rights URL and price of
 * the album object it is given. setAlbumObject first saves edits made for the previous object,
 * then adds the panel as an edit-panel tab or removes it, and loads the fields from the object's
 * XmpManager. save() runs whenever any field loses focus, and it writes back only when some field
 * differs from its stored value. Each text field's popup menu also offers an apply-to-all action,
 * which copies that field's text to every child of the current object's parent on a SwingWorker.
 */
package net.milenix.xmpeditor;

import com.adobe.internal.xmp.XMPException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

import se.datadosen.component.Autocompleter;
import se.datadosen.component.JNumberField;
import se.datadosen.component.RiverLayout;
import se.datadosen.component.WordList;
import se.datadosen.explorer.JPropertyPanel.JSmallLabel;
import se.datadosen.explorer.JPropertyPanel.JSmallTextField;
import se.datadosen.milenix.AlbumObject;
import se.datadosen.milenix.EditListener;
import se.datadosen.milenix.Icons;
import se.datadosen.milenix.MileNixColor;
import se.datadosen.milenix.Msg;
import se.datadosen.milenix.PluginContext;
import se.datadosen.milenix.XmpManager;
import se.datadosen.util.BeanBinder;
import se.datadosen.util.Debug;
import se.datadosen.util.JComponentHolder;
import se.datadosen.util.annotations.Text;
import se.datadosen.util.annotations.ToolTipText;

public class JXmpPanel extends JPanel implements EditListener, JComponentHolder {

    private static final Icon applyToAllIcon = Icons.small("folder-closed");
    private static final int LEN = 14; // Number of columns in the text fields
    private AlbumObject ao;
    private PluginContext context;
    /**
     * Tracks whether the panel is currently added as a custom tab, so setAlbumObject adds it at
     * most once while it stays showing.
     */
    private boolean showing = false;
    @Text(value = "edit.creator", postfix = ":")
    @ToolTipText("edit.creatorToolTip")
    private JLabel creatorLabel = new JSmallLabel();
    /**
     * The field names creator, keywords, rights and rightsURL match the XmpManager getters that
     * save() compares them against; price is handled apart through the MileNix property "Price".
     */
    @ToolTipText("edit.creatorToolTip")
    JSmallTextField creator = new JSmallTextField(LEN);
    @Text(value = "edit.keywords", postfix = ":")
    @ToolTipText("edit.keywordsToolTip")
    private JLabel keywordsLabel = new JSmallLabel();
    @ToolTipText("edit.keywordsToolTip")
    JSmallTextField keywords = new JSmallTextField(LEN);
    @Text(value = "edit.rights", postfix = ":")
    @ToolTipText("edit.rightsToolTip")
    private JLabel rightsLabel = new JSmallLabel();
    @ToolTipText("edit.rightsToolTip")
    JSmallTextField rights = new JSmallTextField(LEN);
    @Text(value = "edit.rightsURL", postfix = ":")
    private JLabel rightsURLLabel = new JSmallLabel();
    JSmallTextField rightsURL = new JSmallTextField(LEN);
    @Text(value = "edit.price", postfix = ":")
    private JLabel priceLabel = new JSmallLabel();
    JNumberField price = new JNumberField(LEN).setAllowDecimals(true);
    
    @Text("ui.applyToAll")
    Action applyCreatorToAll = new AbstractAction() {

        {
            putValue(SMALL_ICON, applyToAllIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            applyToAll(creator, "setCreator");
        }
    };

    @Text("ui.applyToAll")
    Action applyKeywordsToAll = new AbstractAction() {

        {
            putValue(SMALL_ICON, applyToAllIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            applyToAll(keywords, "setKeywords");
        }
    };

    @Text("ui.applyToAll")
    Action applyRightsToAll = new AbstractAction() {

        {
            putValue(SMALL_ICON, applyToAllIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            applyToAll(rights, "setRights");
        }
    };

    @Text("ui.applyToAll")
    Action applyRightsURLToAll = new AbstractAction() {

        {
            putValue(SMALL_ICON, applyToAllIcon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            applyToAll(rightsURL, "setRightsURL");
        }
    };

    private void applyToAll(JTextComponent comp, String name) {
        // The text is read once, before the dialog, so the worker writes exactly the value shown
        // in the confirmation message.
        final String value = comp.getText();
        int answer = JOptionPane.showConfirmDialog(this, Msg.get("edit.applyToAllInfo", value),
                Msg.get("ui.applyToAll"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which counts as a refusal just like NO.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }

        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

            @Override
            protected Object doInBackground() throws Exception {
                // Every apply-to-all worker locks this same panel instance, so two runs never
                // write children at the same time.
                synchronized (JXmpPanel.this) {
                    context.getMileNixContext().getFrame().progressSpinner.workStarted();
                    context.getMileNixContext().getFrame().statusBar.setText(Msg.get("edit.applyingProperties"));
                    AlbumObject parent = ao.getParent();
                    for (AlbumObject child : parent.getChildren()) {
                        XmpManager xmp = child.getXmpManager();
                        // Children without an XmpManager are skipped instead of failing the whole
                        // run.
                        if (xmp == null) {
                            continue;
                        }
                        // Any exception ends the loop early, and children saved before it stay
                        // changed. A setter that throws reaches done() wrapped in
                        // InvocationTargetException as the ExecutionException cause.
                        Method method = XmpManager.class.getMethod(name, String.class);
                        method.invoke(xmp, value);
                        xmp.save();
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // Runs on the event thread. The spinner is stopped before the result is checked,
                // so it also stops when the run fails.
                context.getMileNixContext().getFrame().progressSpinner.workDone();
                try {
                    get();
                } catch (InterruptedException ex) {
                    return; // Interrupted
                } catch (ExecutionException ex) {
                    Debug.showErrorDialog(JXmpPanel.this, ex.getCause());
                }
            }
        };
        worker.execute();
    }


    public JXmpPanel(PluginContext context) {
        this.context = context;
        init();
    }

    @Override
    public void setAlbumObject(AlbumObject ao) {
        // Saving before replacing ao sends pending edits to the object they were typed for.
        save();
        this.ao = ao;
        // This reads as ao == null || (ao.isFolder() && showing), so a null object always triggers
        // removeCustomTab. A folder that arrives while the tab is hidden skips this branch, adds
        // no tab, and still loads its fields below.
        if (ao == null ||  ao.isFolder() && showing) {
            context.getEditPanel().removeCustomTab(this);
            showing = false;
            return;
        }
        if (!ao.isFolder() && !showing) {
            context.getEditPanel().addCustomTab(Msg.get("edit.xmpPanelTitle"), this);
            showing = true;
        }
        XmpManager mgr = ao.getXmpManager();
        if (mgr != null) {
            BeanBinder.getProperties(mgr, this);
            try {
                // Price is not bound by BeanBinder. If reading it throws XMPException, the error
                // is logged and the field keeps its previous text.
                price.setText(mgr.getMileNixProperty("Price"));
            } catch (XMPException ex) {
                Logger.getLogger(JXmpPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else {
            // Clearing the fields stops the previous object's values from lingering, and it keeps
            // the next save() comparison against empty stored values.
            creator.setText("");
            keywords.setText("");
            rights.setText("");
            rightsURL.setText("");
            price.setText("");
        }
    }

    void save() {
        if (ao == null) {
            return;
        }
        XmpManager mgr = ao.getXmpManager();
        if (mgr != null) {
            try {
                // For example, if the stored creator is null and the field is empty, nothing
                // counts as changed. If the field holds "Ann", the count becomes 1 and everything
                // is written.
                ModCounter counter = new ModCounter();
                counter.check(creator, mgr.getCreator());
                counter.check(keywords, mgr.getKeywords());
                counter.check(rights, mgr.getRights());
                counter.check(rightsURL, mgr.getRightsURL());
                counter.check(price, mgr.getMileNixProperty("Price"));
                /* Save to file only if something has changed. */
                if (counter.getModCount() > 0) {
                    // All fields are written back together, not only the changed ones.
                    BeanBinder.setProperties(mgr, this);
                    mgr.setMileNixProperty("Price", price.getText());
                    mgr.save();
                    // Saved keywords are added to the explorer's shared word list, the same list
                    // the keywords autocompleter draws its suggestions from.
                    WordList knownKeywords = context.getMileNixContext().getExplorer().knownKeywords;
                    knownKeywords.addAll(mgr.getKeywordSet());
                }
            } catch (XMPException ex) {
                // An XMPException is rethrown unchecked, while an IOException is only shown in an
                // error dialog and editing goes on.
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Debug.showErrorDialog(this, ex);
            }
        }
    }

    private void init() {
        Msg.maintainTranslated(this);
        setOpaque(true);
        setBackground(MileNixColor.text);
        setLayout(new RiverLayout(4, 0));

        // Shares knownKeywords with save(), so keywords saved earlier are offered as completions.
        new Autocompleter(keywords, context.getMileNixContext().getExplorer().knownKeywords);

        // One listener serves all five fields, and leaving any one of them saves every field
        // through save().
        FocusListener fl = new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                save();
            }
        };

        // Putting the action at index 0 and a separator at index 1 places them above the menu's
        // existing entries.
        creator.getPopupMenu().insert(applyCreatorToAll, 0);
	creator.getPopupMenu().insert(new JSeparator(), 1);
        keywords.getPopupMenu().insert(applyKeywordsToAll, 0);
	keywords.getPopupMenu().insert(new JSeparator(), 1);
        rights.getPopupMenu().insert(applyRightsToAll, 0);
	rights.getPopupMenu().insert(new JSeparator(), 1);
        rightsURL.getPopupMenu().insert(applyRightsURLToAll, 0);
	rightsURL.getPopupMenu().insert(new JSeparator(), 1);
 
        creator.addFocusListener(fl);
        keywords.addFocusListener(fl);
        rights.addFocusListener(fl);
        rightsURL.addFocusListener(fl);
        price.addFocusListener(fl);

        // A 1-pixel rigid area leads the layout as a small spacer above the first label.
        add("br", emptyArea(1));
        add("br", creatorLabel);
        add("br hfill", creator);
        add("br", keywordsLabel);
        add("br hfill", keywords);
        add("br", rightsLabel);
        add("br hfill", rights);
        add("br", rightsURLLabel);
        add("br hfill", rightsURL);
        add("br", priceLabel);
        add("br hfill", price);

        setBackground(MileNixColor.text);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        validate();
    }

    /**
     * Returns a fixed square filler of size by size pixels.
     */
    private static Component emptyArea(int size) {
        return Box.createRigidArea(new Dimension(size, size));
    }

    /**
     * Counts how many fields differ from their stored values. save() only checks whether the count
     * is above zero.
     */
    static class ModCounter {
        private int modCount = 0;

        public void check(JTextComponent comp, String value) {
            // Treating null as an empty string means an empty field matches an absent property, so
            // it is not counted as an edit.
            if (value == null)
                value = "";
            if (!comp.getText().equals(value))
                modCount++;
        }

        public int getModCount() {
            return modCount;
        }
    }



}
