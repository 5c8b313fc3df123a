/*
 * Carries a bundle goods between screens as a Parcelable: writeToParcel writes the fields in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is how
 * Android rebuilds the object. The selection flag travels with it, so a choice made on one page
 * arrives on the next.
 */
package com.renletra.geekbuying.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods sold together with the goods of the detail page. state: 1 notify when in stock,
 * 2 coming soon, 3 sold out. Passed to the buy-together page in a Bundle.
 */
public class BundleGoodsEntity implements Parcelable {
    private int id;
    private String name;
    private String imgUrl;
    private String priceDisplay;
    private String bundlePriceDisplay;
    private int state;
    private boolean isSelect;

    /**
     * Empty constructor for building the object outside of a Parcel.
     */
    public BundleGoodsEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both, or every later field reads shifted values.
     */
    protected BundleGoodsEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imgUrl = in.readString();
        priceDisplay = in.readString();
        bundlePriceDisplay = in.readString();
        state = in.readInt();
        // A boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads back
        // as true.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imgUrl);
        dest.writeString(priceDisplay);
        dest.writeString(bundlePriceDisplay);
        dest.writeInt(state);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by its name to rebuild the object from a Parcel.
     */
    public static final Creator<BundleGoodsEntity> CREATOR = new Creator<BundleGoodsEntity>() {
        @Override
        public BundleGoodsEntity createFromParcel(Parcel in) {
            return new BundleGoodsEntity(in);
        }

        @Override
        public BundleGoodsEntity[] newArray(int size) {
            return new BundleGoodsEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPriceDisplay() {
        return priceDisplay == null ? "" : priceDisplay;
    }

    public String getBundlePriceDisplay() {
        return bundlePriceDisplay == null ? "" : bundlePriceDisplay;
    }

    public int getState() {
        return state;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
