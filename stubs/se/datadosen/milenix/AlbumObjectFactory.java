// Stand-in of the MileNix host: makes the album objects and holds their undo notifier.
package se.datadosen.milenix;

import java.io.File;

public class AlbumObjectFactory {

    private final UndoNotifier undoNotifier = new UndoNotifier();

    public AlbumObject create(AlbumObject parent, File file) {
        return new AlbumObject(this, parent, file);
    }

    public UndoNotifier getUndoNotifier() {
        return undoNotifier;
    }
}
