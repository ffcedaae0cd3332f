package com.symbol.emdk.emdkservice.simulscan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one SimulScan device description across a Parcel; the four fields are written and read
 * in the same fixed order.
 */
public class SvcSimulScanDeviceInfo implements Parcelable
{
    public enum DeviceIdentifier 
    {
        /**The default scan and image capture device indicator, which is either the device camera or an imager.*/
        DEFAULT,
        /**Indicator for device front camera.*/
        INTERNAL_CAMERA1,
        /**Indicator for device exit window imager.*/
        INTERNAL_IMAGER1
    }
    
    public enum DeviceType
    {
        /**Device type indicator for front cameras.*/
        CAMERA,
        /**Device type indicator for same integrated imagers.*/
        IMAGER,
        /**indicator for undefined device types.*/
        UNDEFINED
    }
    
    /** The SimulScan device identifier. */
    public DeviceIdentifier deviceIdentifier = DeviceIdentifier.DEFAULT;
    
    /** The SimulScan device type. */
    public DeviceType deviceType = DeviceType.UNDEFINED;
    
    /** The imager index used by the device. */
    public int readerIndex = 0;
    
    /** The user friendly name for the device. */
    public String friendlyName = "";
    
    /**
     * 
     * CONSTRUCTOR
     * 
     */
    SvcSimulScanDeviceInfo() {};
    
    /**
     *    
     * CONSTRUCTOR  (De-Marshalling)
     * 
     * @param in The parcel in which the SvcSimulScanDeviceInfo is previously written
     * 
     */
    private SvcSimulScanDeviceInfo(Parcel in) 
    {   
        // Enum ordinals are used as indexes, so the sender and receiver must share the same
        // constant order in DeviceIdentifier and DeviceType.
        this.deviceIdentifier = DeviceIdentifier.values()[in.readInt()];
        this.deviceType = DeviceType.values()[in.readInt()];
        this.readerIndex = in.readInt();
        this.friendlyName = in.readString();
     }
    /**
     *
     * CREATOR
     * Creates SvcSimulScanDeviceInfo object by using parcel contents written to the parcel
     * 
     */
    public static final Parcelable.Creator<SvcSimulScanDeviceInfo> CREATOR = new Parcelable.Creator<SvcSimulScanDeviceInfo>()
    {
        public SvcSimulScanDeviceInfo createFromParcel(Parcel parcel)
        {
            return new SvcSimulScanDeviceInfo(parcel);
        }
        public SvcSimulScanDeviceInfo[] newArray(int i)
        {
            return new SvcSimulScanDeviceInfo[i];           
        } 
    };

    @Override
    public int describeContents() 
    {       
        return 0;
    }
    
    /** 
     * 
     *  @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)     
     *            
     *  Indirectly called by the system when marshalling is performed  
     * 
     *  Description : An instance of SvcSimulScanDeviceInfo into a parcel. * 
     * 
     *  @param dest The Parcel in which the object should be written
     *  @param flags Additional flags about how the object should be written ex: PARCELABLE_WRITE_RETURN_VALUE 
     * 
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {       
        // Order here must stay identical to the private Parcel constructor: identifier, type,
        // reader index, name.
        dest.writeInt(this.deviceIdentifier.ordinal());
        dest.writeInt(this.deviceType.ordinal());
        dest.writeInt(this.readerIndex);
        dest.writeString(this.friendlyName);
    }

};
