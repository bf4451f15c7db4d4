package com.quarelor.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * The time of one leg, ending at control {@link #getNumber()} (stored with Realm under its way's id; Parcelable, as the
 * split list travels in a Bundle). Java, as its callers use both its getters/setters (setMinutes, getDistance) and
 * Kotlin's property forms. order, split, position and id are the callers' names for the number; time and distance
 * theirs for the total seconds.
 */
public class Split extends RealmObject implements Parcelable {

    @PrimaryKey
    private String key = UUID.randomUUID().toString();
    private Long wayId;
    private int number;
    private int minutes;
    private int seconds;
    /** Seconds from the start of the track to the start of this leg. */
    private int startTime;
    /** A leg read off the track's own segment ends (not entered from a printout). */
    private boolean fixed;
    private boolean excluded;
    /** Added by hand on the route screen. */
    @Ignore
    private boolean inserted;

    public Split() {
    }

    public Split(int totalSeconds) {
        setTotalSeconds(totalSeconds);
    }

    public Split(int number, int minutes, int seconds) {
        this.number = number;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOrder() {
        return number;
    }

    public int getSplit() {
        return number;
    }

    public void setSplit(int split) {
        number = split;
    }

    public int getPosition() {
        return number;
    }

    public void setPosition(int position) {
        number = position;
    }

    public int getId() {
        return number;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getTotalSeconds() {
        return minutes * 60 + seconds;
    }

    public int totalSeconds() {
        return getTotalSeconds();
    }

    private void setTotalSeconds(int totalSeconds) {
        minutes = totalSeconds / 60;
        seconds = totalSeconds - minutes * 60;
    }

    public int getTime() {
        return getTotalSeconds();
    }

    public void setTime(int time) {
        setTotalSeconds(time);
    }

    public int getDistance() {
        return getTotalSeconds();
    }

    public void setDistance(int distance) {
        setTotalSeconds(distance);
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public Long getWayId() {
        return wayId;
    }

    public void setWayId(Long wayId) {
        this.wayId = wayId;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isInserted() {
        return inserted;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public boolean isManual() {
        return inserted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeValue(wayId);
        dest.writeInt(number);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
        dest.writeInt(startTime);
        dest.writeInt(fixed ? 1 : 0);
        dest.writeInt(excluded ? 1 : 0);
        dest.writeInt(inserted ? 1 : 0);
    }

    public static final Creator<Split> CREATOR = new Creator<Split>() {
        @Override
        public Split createFromParcel(Parcel source) {
            Split split = new Split();
            split.key = source.readString();
            split.wayId = (Long) source.readValue(Long.class.getClassLoader());
            split.number = source.readInt();
            split.minutes = source.readInt();
            split.seconds = source.readInt();
            split.startTime = source.readInt();
            split.fixed = source.readInt() != 0;
            split.excluded = source.readInt() != 0;
            split.inserted = source.readInt() != 0;
            return split;
        }

        @Override
        public Split[] newArray(int size) {
            return new Split[size];
        }
    };
}
