/*
 * Carries one location tag record (id, coordinates, previous and current address, language code
 * and target URI) between components as a Parcelable. The parcel constructor and CREATOR rebuild
 * an object by reading the fields in exactly the order writeToParcel writes them, so those two
 * methods must change together. The five-argument constructor leaves address and langcode null;
 * address is filled in later through setAddress.
 */
package com.samsung.android.app.galaxyfinder.tag;

import android.os.Parcel;
import android.os.Parcelable;

class LocationTagData implements Parcelable, Cloneable {
	private int _id;
	private double latitude;
	private double longitude;
	private String prevAddress;
	private String address;
	/**
	 * Assigned only when the object is read from a parcel; no constructor or setter sets it.
	 */
	private String langcode;
	private String targeturi;
	
	public LocationTagData(){
	}
		
	public LocationTagData(int _id, double latitude, double longitude, String targeturi, String prevAddr){
		
		this._id = _id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.targeturi = targeturi;
		this.prevAddress = prevAddr;
	}

    public LocationTagData(Parcel in) {	
	    readFromParcel(in);    	
    }
   
    /**
     * Reads _id, latitude, longitude, prevAddress, address, langcode, targeturi in that order; any
     * mismatch with writeToParcel shifts every later field.
     */
    private void readFromParcel(Parcel in) {
    	
    	this._id = in.readInt();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.prevAddress = in.readString();
		this.address = in.readString();
		this.langcode = in.readString();
		
		this.targeturi = in.readString();		
    }
   	   
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		
		dest.writeInt(this._id);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeString(this.prevAddress);
		dest.writeString(this.address);
		dest.writeString(this.langcode);
				
		dest.writeString(this.targeturi);
	}
	
    public static final Parcelable.Creator<LocationTagData> CREATOR = new Parcelable.Creator<LocationTagData>() {
        public LocationTagData createFromParcel(Parcel in) {
               return new LocationTagData(in);
        }
 
        public LocationTagData[] newArray(int size) {
               return new LocationTagData[size];
        }
    };
      
    public void setAddress(String addr){
    	this.address = addr;
    }
    
	public int get_id(){
		return this._id;
	}

	public double getLatitude(){
		return this.latitude;
	}

	public double getLongitude(){
		return this.longitude;
	}
	
	public String getAddress(){
		return this.address;
	}
	
	public String getPrevAddress(){
		return this.prevAddress;
	}
	
	public String getTargeturi(){
		return this.targeturi;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public String toString() {
		return "LocationTagData [_id=" + _id + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", address=" + address + ", langcode=" + langcode + ", targeturi=" + targeturi + "]";
	}
}
