// Stand-in of the MileNix host: lays out components in rows, left to right.
// Constraints: "br" starts a row, "p" a row after a gap, "hfill" stretches to the right edge;
// "tab" and "label" are taken as plain.
package se.datadosen.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverLayout implements LayoutManager2 {

    private final int hgap;
    private final int vgap;
    private final Map<Component, List<String>> constraints = new HashMap<>();

    public RiverLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object cons) {
        constraints.put(comp, Arrays.asList(String.valueOf(cons).split(" ")));
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private boolean has(Component comp, String word) {
        return constraints.getOrDefault(comp, List.of()).contains(word);
    }

    private List<List<Component>> rows(Container parent) {
        List<List<Component>> rows = new ArrayList<>();
        List<Component> row = new ArrayList<>();
        rows.add(row);
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            if (!row.isEmpty() && (has(c, "br") || has(c, "p"))) {
                row = new ArrayList<>();
                rows.add(row);
            }
            row.add(c);
        }
        return rows;
    }

    /** Lays out the rows when doIt, and returns the size they take. */
    private Dimension layout(Container parent, boolean doIt) {
        Insets in = parent.getInsets();
        int width = 0;
        int y = in.top;
        for (List<Component> row : rows(parent)) {
            if (row.isEmpty()) {
                continue;
            }
            if (y > in.top) {
                y += has(row.get(0), "p") ? vgap + 12 : vgap;
            }
            int height = 0;
            for (Component c : row) {
                height = Math.max(height, c.getPreferredSize().height);
            }
            int x = in.left;
            for (Component c : row) {
                Dimension d = c.getPreferredSize();
                int w = has(c, "hfill") && doIt ? Math.max(d.width, parent.getWidth() - in.right - x) : d.width;
                if (doIt) {
                    c.setBounds(x, y + (height - d.height) / 2, w, d.height);
                }
                x += w + hgap;
            }
            width = Math.max(width, x - hgap + in.right);
            y += height;
        }
        return new Dimension(width, y + in.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        layout(parent, true);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layout(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
