/*
 * Mutable holder of title, subtitle, timestamp and phone number, with public fields and no logic.
 */
package app.transfer.model;

public class FileEntry {
    public String title;

    public String subtitle;

    public long timestamp;

    public String phoneNumber;
}
