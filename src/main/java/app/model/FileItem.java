/*
 * Mutable record of one file: id and size are longs, the three dates stay strings, and appIcon
 * carries a ready Drawable.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class FileItem {
    public long id;
    public String name;
    public String path;
    public String extension;
    public long size;
    public String mimeType;
    public String dateAdded;
    public String dateModified;
    public String lastModified;
    public Drawable appIcon;
    public boolean installed;
    public String albumArtUri;
}
