/*
 * Data for one storage card. StoragePagerAdapter prints the two space strings as given, shows
 * progress as a used percentage and sets icon as an image resource.
 */
package app.model;

public class StorageItem {
    public String title;
    public String freeSpace;
    public String totalSpace;
    public int progress;
    public int icon;
    public boolean available;

    public StorageItem(String title, String freeSpace, String totalSpace, int progress, int icon, boolean available) {
        this.title = title;
        this.freeSpace = freeSpace;
        this.totalSpace = totalSpace;
        this.progress = progress;
        this.icon = icon;
        this.available = available;
    }
}
