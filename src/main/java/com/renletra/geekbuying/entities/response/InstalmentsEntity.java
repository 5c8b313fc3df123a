/*
 * Holds an instalment plan option that can be passed between Android components as a Parcelable,
 * plus a flag marking whether the option is selected. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in that same order: instalments, rate, amount,
 * amountDisplay, totalAmount, totalAmountDisplay, then isSelect. Unlike most response classes
 * here, the string getters return the stored value, so they can return null.
 */
package com.renletra.geekbuying.entities.response;

import android.os.Parcel;
import android.os.Parcelable;

public class InstalmentsEntity implements Parcelable {

    private double amount;
    private String amountDisplay;
    private int instalments;
    private double rate;
    private double totalAmount;
    private String totalAmountDisplay;
    // 是否被选中
    private boolean isSelect;

    /**
     * Reads must mirror writeToParcel exactly; a new field has to be added at the same position in
     * both, or later values shift into the wrong fields.
     */
    protected InstalmentsEntity(Parcel in) {
        instalments = in.readInt();
        rate = in.readDouble();
        amount = in.readDouble();
        amountDisplay = in.readString();
        totalAmount = in.readDouble();
        totalAmountDisplay = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching the writeByte call
        // in writeToParcel.
        isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Creator<InstalmentsEntity> CREATOR = new Creator<InstalmentsEntity>() {
        @Override
        public InstalmentsEntity createFromParcel(Parcel in) {
            return new InstalmentsEntity(in);
        }

        @Override
        public InstalmentsEntity[] newArray(int size) {
            return new InstalmentsEntity[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public String getAmountDisplay() {
        return amountDisplay;
    }

    public int getInstalments() {
        return instalments;
    }

    public double getRate() {
        return rate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountDisplay() {
        return totalAmountDisplay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }

    public void setInstalments(int instalments) {
        this.instalments = instalments;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountDisplay(String totalAmountDisplay) {
        this.totalAmountDisplay = totalAmountDisplay;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(instalments);
        dest.writeDouble(rate);
        dest.writeDouble(amount);
        dest.writeString(amountDisplay);
        dest.writeDouble(totalAmount);
        dest.writeString(totalAmountDisplay);
        // Written last, so it must also be read last in the constructor.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
