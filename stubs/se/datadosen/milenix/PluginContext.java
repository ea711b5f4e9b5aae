// Stand-in of the MileNix host: what a plug-in gets to work with.
package se.datadosen.milenix;

import java.util.List;

import javax.swing.JMenuItem;

public class PluginContext {

    private final MileNixContext mileNixContext;

    public PluginContext(MileNixContext mileNixContext) {
        this.mileNixContext = mileNixContext;
    }

    public MileNixContext getMileNixContext() {
        return mileNixContext;
    }

    public EditPanel getEditPanel() {
        return mileNixContext.getFrame().editPanel;
    }

    /** The explorer's selection. */
    public List<AlbumObject> getSelectedAlbumObjects() {
        return mileNixContext.getExplorer().getSelectedValuesList();
    }

    /** Adds an item to the explorer's right-click menu. */
    public void addContextMenuItem(JMenuItem item) {
        mileNixContext.getExplorer().getComponentPopupMenu().add(item);
    }
}
