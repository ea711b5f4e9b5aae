// Stand-in of the MileNix host: told when the explorer's selected object changes.
package se.datadosen.milenix;

public interface EditListener {

    void setAlbumObject(AlbumObject ao);
}
