package model;

/**
 * Stand-in for the analytics service's event record: what {@link tracking.Tracker} hands back
 * for each event it records.
 */
public class TrackingEvent {

    public final String name;
    public final long time;

    public TrackingEvent(String name, long time) {
        this.name = name;
        this.time = time;
    }
}
