// Stand-in of the MileNix host: a file or folder of the album.
package se.datadosen.milenix;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AlbumObject {

    private final AlbumObjectFactory factory;
    private final AlbumObject parent;
    private final File file;
    private Icon thumbnail;

    AlbumObject(AlbumObjectFactory factory, AlbumObject parent, File file) {
        this.factory = factory;
        this.parent = parent;
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public File getFile() {
        return file;
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    /** An image file that ImageIO reads. */
    public boolean isDisplayableImage() {
        String name = getName();
        return file.isFile() && ImageIO.getImageReadersBySuffix(name.substring(name.lastIndexOf('.') + 1)).hasNext();
    }

    public AlbumObject getParent() {
        return parent;
    }

    /** The sub-folders and images, by name. */
    public List<AlbumObject> getChildren() {
        List<AlbumObject> children = new ArrayList<>();
        File[] files = file.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                AlbumObject child = factory.create(this, f);
                if (child.isFolder() || child.isDisplayableImage()) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    /** All objects below this one. */
    public List<AlbumObject> getDescendants() {
        List<AlbumObject> descendants = new ArrayList<>();
        for (AlbumObject child : getChildren()) {
            descendants.add(child);
            descendants.addAll(child.getDescendants());
        }
        return descendants;
    }

    public long getLastModified() {
        return file.lastModified();
    }

    /** The image's thumbnail, fitted in size. */
    public synchronized Icon getRepresentingIcon(Dimension size, boolean decorated) throws IOException {
        if (thumbnail == null) {
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                throw new IOException("Not an image: " + file);
            }
            double scale = Math.min(size.getWidth() / image.getWidth(), size.getHeight() / image.getHeight());
            thumbnail = new ImageIcon(image.getScaledInstance((int) Math.max(1, image.getWidth() * scale),
                    (int) Math.max(1, image.getHeight() * scale), Image.SCALE_SMOOTH));
        }
        return thumbnail;
    }

    /** Drops the cached thumbnail. */
    public synchronized void invalidate() {
        thumbnail = null;
    }

    /** The image's XMP, or null for a folder. */
    public XmpManager getXmpManager() {
        return isFolder() ? null : new XmpManager(file);
    }

    public AlbumObjectFactory getFactory() {
        return factory;
    }

    @Override
    public String toString() {
        return getName();
    }
}
