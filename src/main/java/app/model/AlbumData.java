/*
 * Counterpart of Album for MediaItem lists: mediaGroups maps a string key to a list, and every
 * field is public and mutable.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumData implements Serializable {
    public String bucketId;
    public String name;
    public String size;
    public String currentGroup;
    public int count;
    public int rowCount;
    public HashMap<String, ArrayList<MediaItem>> mediaGroups;
}
