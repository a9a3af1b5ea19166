/*
 * Carries a fix's city and coordinates as U51LoanLocation reports them. The city is null when the
 * geocoder found none, and the coordinates are fixed at construction.
 */
package com.torrizo.app.loansdklib.location;

/**
 * A location fix: the city and its coordinates.
 */
public class U51LocationData {

    private String city;
    private double latitude;
    private double longitude;

    public U51LocationData(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
