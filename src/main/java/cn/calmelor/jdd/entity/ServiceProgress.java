/*
 * Holds one service request's progress record (images, product name, identifiers, a numeric status
 * with its text, and a request time) as a mutable bean that Android can pass between components
 * through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order and with the same types, and that order is not the declaration order. A field added to one
 * side and not the other shifts every later read.
 */
package cn.calmelor.jdd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceProgress implements Parcelable {
    private String lensImage;
    private String productImage;
    private String productName;
    private long    requestTime;
    private String  serviceId;
    private String  serviceNo;
    private int     status;
    private String  statusDesc;

    public String getLensImage() {
        return lensImage;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setLensImage(String lensImage) {
        this.lensImage = lensImage;
    }


    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is lensImage, serviceId, productImage, productName, serviceNo and statusDesc
        // as strings, then status as an int, then requestTime as a long; createFromParcel mirrors
        // it exactly. Null strings come back as null.
        out.writeString(getLensImage());
        out.writeString(getServiceId());
        out.writeString(getProductImage());
        out.writeString(getProductName());
        out.writeString(getServiceNo());
        out.writeString(getStatusDesc());
        out.writeInt(getStatus());
        out.writeLong(getRequestTime());
    }

    /**
     * Rebuilds an instance with the no-arg constructor and the setters; Android finds this public
     * static field by the name CREATOR.
     */
    public static final Creator<ServiceProgress> CREATOR = new Creator<ServiceProgress>() {
        public ServiceProgress createFromParcel(Parcel in) {
            ServiceProgress serviceProgress = new ServiceProgress();
            serviceProgress.setLensImage(in.readString());
            serviceProgress.setServiceId(in.readString());
            serviceProgress.setProductImage(in.readString());
            serviceProgress.setProductName(in.readString());
            serviceProgress.setServiceNo(in.readString());
            serviceProgress.setStatusDesc(in.readString());
            serviceProgress.setStatus(in.readInt());
            serviceProgress.setRequestTime(in.readLong());
            return serviceProgress;
        }

        // Returns an array of nulls of the given length, used when Android unparcels arrays of
        // this type.
        public ServiceProgress[] newArray(int size) {
            return new ServiceProgress[size];
        }
    };



}
