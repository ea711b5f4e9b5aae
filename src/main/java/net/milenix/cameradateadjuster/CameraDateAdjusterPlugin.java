/*
 * Adds a context-menu entry that opens the camera date dialog for the images in the current
 * selection. init stores the plugin context and registers the menu item. The action later reads
 * the selection from that context, expands folders into their descendants, keeps only displayable
 * images and hands the list to JCameraDateAdjusterDialog.
 */
package net.milenix.cameradateadjuster;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import se.datadosen.milenix.AlbumObject;
import se.datadosen.milenix.Icons;
import se.datadosen.milenix.MileNixPlugin;
import se.datadosen.milenix.Msg;
import se.datadosen.milenix.PluginContext;

public class CameraDateAdjusterPlugin implements MileNixPlugin {
    private static final Icon smallIcon = Icons.small("camera-date");
    private PluginContext context;

    private final Action openDialogAction
            = new AbstractAction(Msg.getString(this, "ui.adjustCameraDate") + "...", smallIcon) {
        {
            putValue(Action.SHORT_DESCRIPTION, Msg.getString(this, "ui.adjustCameraDateToolTip"));
        }

        // This runs only through the menu item registered in init, so context has been assigned by
        // then.
        public void actionPerformed(ActionEvent e) {
            List<AlbumObject> deepSelected = new ArrayList<>();
            // Folders are replaced by their descendants and other selected objects are kept as
            // they are, so a mixed selection gives one flat list.
            for (AlbumObject ao : context.getSelectedAlbumObjects()) {
                if (ao.isFolder()) {
                    deepSelected.addAll(ao.getDescendants());
                } else {
                    deepSelected.add(ao);
                }
            }
            List<AlbumObject> objects = deepSelected.stream()
                    .filter(ao -> ao.isDisplayableImage())
                    .collect(Collectors.toList());
            // If nothing displayable is left, for example when only empty folders are selected, no
            // dialog is shown.
            if (!objects.isEmpty()) {
                JCameraDateAdjusterDialog dialog = new JCameraDateAdjusterDialog(context, objects);
                dialog.setVisible(true);
            }
        }
    };

    @Override
    public void init(PluginContext context) {
        this.context = context;
        context.addContextMenuItem(new JMenuItem(openDialogAction));
    }

    @Override
    public boolean onExit() {
        return true;
    }


}
