package com.quarelor.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A training the app keeps (stored with Realm): its track file, map, exported overlay picture and counts.
 * Java, as its callers use both its getters/setters (setName, getId) and Kotlin's property forms.
 */
public class Way extends RealmObject {

    private static long lastId;

    /** Creation time in milliseconds, unique: the Realm key the splits and controls refer to as wayId. */
    @PrimaryKey
    private long id = nextId();
    /** When the training took place (its first track point), shown in History. */
    private long timestamp = id;
    private String name;
    /** The name of the file the track was imported from. */
    private String sourceName;
    private String trackFilePath;
    private String mapPath;
    /** The exported overlay picture. */
    private String filePath;
    /** Track length in metres. */
    private Double length;
    /** Set once the controls were recognised on the map. */
    private Integer controlsCount;
    private int splitCount;
    private boolean completed;

    private static synchronized long nextId() {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTrackFilePath() {
        return trackFilePath;
    }

    public void setTrackFilePath(String trackFilePath) {
        this.trackFilePath = trackFilePath;
    }

    public String getMapPath() {
        return mapPath;
    }

    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The exported overlay picture (the main screen's overlay check mark). */
    public String getOverlayPath() {
        return filePath;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Integer getControlsCount() {
        return controlsCount;
    }

    public void setControlsCount(Integer controlsCount) {
        this.controlsCount = controlsCount;
    }

    public boolean getWasRecognizing() {
        return controlsCount != null;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
