/*
 * Serializable photo record. ImageAlbumAdapter reads only path, and sizes, dimensions and dates
 * are all kept as strings.
 */
package app.model;

import java.io.Serializable;

public class ImageData implements Serializable {
    public String id;
    public String path;
    public String name;
    public String folder;
    public String size;
    public String width;
    public String height;
    public String dateModified;
    public String dateAdded;
    public String mimeType;
    public boolean selected;
}
