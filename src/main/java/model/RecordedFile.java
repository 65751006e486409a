package model;

/**
 * A recording made for another app's request; the service stores its path and keeps the list as
 * JSON in the shared preferences.
 */
public class RecordedFile {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
