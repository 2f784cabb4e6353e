/*
 * Plain holder pairing a device's display name with its address.
 */
package pl.brivovia.vacuactivapp.config;

public class BLEDeviceItem {
    public String name;
    public String address;
}
