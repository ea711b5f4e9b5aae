/*
 * Builds a JXmpPanel from the plugin context at init and registers it as an edit listener, so it
 * receives edit-panel events; exit is never blocked.
 */
package net.milenix.xmpeditor;

import se.datadosen.milenix.MileNixPlugin;
import se.datadosen.milenix.PluginContext;

public class XmpPlugin implements MileNixPlugin {

    @Override
    public void init(PluginContext context) {
        JXmpPanel infoPanel = new JXmpPanel(context);
        context.getEditPanel().addEditListener(infoPanel);
    }

    @Override
    public boolean onExit() {
        // Returning true lets exit proceed unconditionally.
        return true;
    }

}
