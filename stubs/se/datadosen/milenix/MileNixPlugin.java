// Stand-in of the MileNix host: what the host calls on each plug-in.
package se.datadosen.milenix;

public interface MileNixPlugin {

    void init(PluginContext context);

    boolean onExit();
}
