package model;

/**
 * One file of the gallery: a recorded video or a screenshot. The timestamp and the duration are
 * in milliseconds, the size in bytes, the resolution in the "1280x720" form.
 */
public class MediaItem {
    private String path;
    private String name;
    private long size;
    private long timestamp;
    private long duration;
    private String resolution;
    private boolean video;

    public MediaItem(String path, String name, long size, long timestamp, long duration, String resolution, boolean video) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.timestamp = timestamp;
        this.duration = duration;
        this.resolution = resolution;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
