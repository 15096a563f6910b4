/*
 * Serializable media record in which every field, even size, dimensions and duration, is a string,
 * so any arithmetic on them needs parsing first.
 */
package app.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String id;
    public String path;
    public String title;
    public String size;
    public String width;
    public String height;
    public String resolution;
    public String duration;
    public String dateModified;
    public String dateAdded;
    public String displayName;
    public String bucketName;
    public String folder;
}
