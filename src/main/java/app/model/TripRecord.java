/*
 * Plain mutable holder for one trip row. Readers call the setters column by column, and screens
 * read the same values back through the Trip getters, which return the fields unchanged. Every
 * value except id and crossedLimit is kept as text, as the TEXT columns of MST_TripRecords store
 * it, so nothing is parsed or formatted here.
 */
package app.model;

import model.Trip;

/**
 * One row of MST_TripRecords, filled by the database readers and read by the screens as a Trip.
 */
public class TripRecord implements Trip {
    /**
     * The table's primary key. No Trip getter exposes it, so code that sees only a Trip cannot
     * tell which row it came from.
     */
    private int id;
    private String name;
    private String distance;
    private String time;
    private String avg;
    private String max;
    private String date;
    private int crossedLimit;
    private String limitCrossedDistance;
    private String limitCrossedTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getName and getTripName return the same field: the first serves callers that hold a
     * TripRecord, the second callers that hold a Trip.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCrossedLimit(int crossedLimit) {
        this.crossedLimit = crossedLimit;
    }

    public void setLimitCrossedDistance(String limitCrossedDistance) {
        this.limitCrossedDistance = limitCrossedDistance;
    }

    public void setLimitCrossedTime(String limitCrossedTime) {
        this.limitCrossedTime = limitCrossedTime;
    }

    @Override
    public String getTripName() {
        return name;
    }

    @Override
    public String getTripDistance() {
        return distance;
    }

    @Override
    public String getTripTime() {
        return time;
    }

    @Override
    public String getTripAvg() {
        return avg;
    }

    @Override
    public String getTripMax() {
        return max;
    }

    @Override
    public String getTripDate() {
        return date;
    }

    @Override
    public int getIsCrossedLimit() {
        return crossedLimit;
    }

    @Override
    public String getLimitCrossedDistance() {
        return limitCrossedDistance;
    }

    @Override
    public String getLimitCrossedTime() {
        return limitCrossedTime;
    }
}
