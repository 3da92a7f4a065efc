/*
 * Mutable description of a track handed to ReportScheduler.report: a list of LocationSample points
 * with a name, a description and several int attributes. report refuses a TrackInfo whose points
 * list is null or empty. pointCount is a separate field rather than being derived from points, so
 * the two can disagree unless both are set.
 */
package app.model;

import java.util.ArrayList;

public class TrackInfo {
    private ArrayList<LocationSample> points;
    private String name;
    private int segmentIndex;
    private int priority;
    private int mode;
    /**
     * level starts at 1; every other int field starts at 0.
     */
    private int level = 1;
    private int pointCount;
    private String description;

    public String getName() {
        return name;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<LocationSample> getPoints() {
        return points;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Keeps the reference passed in, and null is accepted.
     */
    public void setPoints(ArrayList<LocationSample> points) {
        this.points = points;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
