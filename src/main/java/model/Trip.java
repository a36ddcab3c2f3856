/*
 * Read-only view of a stored trip: every value is a string except the limit flag, which is an int.
 */
package model;

/**
 * A stored trip as the screens read it. The readers fill it as an app.model.TripRecord.
 */
public interface Trip {

    String getTripName();

    String getTripDistance();

    String getTripTime();

    String getTripAvg();

    String getTripMax();

    String getTripDate();

    int getIsCrossedLimit();

    String getLimitCrossedDistance();

    String getLimitCrossedTime();
}
