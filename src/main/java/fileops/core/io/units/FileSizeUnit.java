/*
 * Maps each size unit to its length in bytes; KB is 1024 bytes.
 */
package fileops.core.io.units;

/**
 * Size units in bytes.
 */
public enum FileSizeUnit {
    KB(1024);

    public final long bytes;

    FileSizeUnit(long bytes) {
        this.bytes = bytes;
    }
}
