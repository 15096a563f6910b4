/*
 * Public mutable record of one audio track, with its ids, path, names, duration, track number and
 * type.
 */
package app.model;

public class AudioItem {
    public long id;
    public String path;
    public long albumId;
    public long artistId;
    public String name;
    public String artist;
    public String album;
    public int duration;
    public int track;
    public String artUri;
    public int type;
    public String title;
    public long size;
    public String dateAdded;

    public AudioItem() {
    }

    /**
     * Leaves title, size and dateAdded at their defaults, which are null, 0 and null. The empty
     * constructor leaves every field at its default.
     */
    public AudioItem(long id, String path, long albumId, long artistId, String name, String artist, String album,
                     int duration, int track, String artUri, int type) {
        this.id = id;
        this.path = path;
        this.albumId = albumId;
        this.artistId = artistId;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.track = track;
        this.artUri = artUri;
        this.type = type;
    }
}
