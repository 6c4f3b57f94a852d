/*
 * Holds the fields describing one network connection and moves them through a Parcel as a
 * Parcelable. A Parcel is read back strictly in sequence with no field names, so writeToParcel and
 * readFromParcel must keep the same order of fields. CREATOR rebuilds instances through the Parcel
 * constructor, which delegates to readFromParcel.
 */
package com.solsaria.com.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class WifiInfoParcel implements Parcelable {
	
	/**
	 * These defaults apply only to instances built with the no-argument constructor, since reading
	 * from a Parcel overwrites every field.
	 */
	public int level = 1;
	public int channel = 1; 
	public int speed = 0;
	public int frequency = 0;
	public String ssid = null;
	public String capabilities = null;
	public String bssid = "00:00:00:00:00:00"; 
	public String type = "Unknown";
	public String gateway = "Unknown";
	public HashMap<Integer, String> servicesByPort = null;
	public HashMap<Integer, String> portNames = null;
	public ArrayList<Integer> channelList = null;
	public ArrayList<Integer> frequencyList = null;
	
	public WifiInfoParcel() {
		
	}

	/**
	 * CREATOR calls this constructor to rebuild an instance from incoming data.
	 */
	public WifiInfoParcel(Parcel in){
        readFromParcel(in);        
    }
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// Zero declares that no file descriptors are written into the parcel.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is level, channel, five strings, frequency, speed, two maps and two
		// lists. A new field has to be inserted at the same position here and in readFromParcel.
		out.writeInt(this.level);
		out.writeInt(this.channel);
		out.writeString(this.ssid);
		out.writeString(this.capabilities);
		out.writeString(this.bssid);
		out.writeString(this.type);
		out.writeString(this.gateway);
		out.writeInt(this.frequency);
		out.writeInt(this.speed);
		out.writeMap(this.servicesByPort);
		out.writeMap(this.portNames);
		out.writeList(this.channelList);
		out.writeList(this.frequencyList);
	}
	
	/**
     * Statics and static methods.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public WifiInfoParcel createFromParcel(Parcel in) {
            return new WifiInfoParcel(in);
        }

        @Override
        public WifiInfoParcel[] newArray(int size) {
            return new WifiInfoParcel[size];
        }
    };

    /**
     * The initializer. Can be used in the constructor.
     * @param in the incoming parcel.
     */
    private void readFromParcel(Parcel in) {
    	this.level = in.readInt();
    	this.channel = in.readInt();
    	this.ssid = in.readString();
    	this.capabilities = in.readString();
    	this.bssid = in.readString();
    	this.type = in.readString();
    	this.gateway = in.readString();
    	this.frequency = in.readInt();
    	this.speed = in.readInt();
    	this.servicesByPort = in.readHashMap(null);
    	this.portNames = in.readHashMap(null);
    	// Integer's class loader is passed to resolve the list elements when they are read back.
    	this.channelList = in.readArrayList(Integer.class.getClassLoader());
    	this.frequencyList = in.readArrayList(Integer.class.getClassLoader());
    }

	
}
