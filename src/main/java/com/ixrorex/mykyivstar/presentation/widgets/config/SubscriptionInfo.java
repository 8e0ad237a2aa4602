/*
 * Carries one subscription's id, name, type, bill type, state string, main balance and
 * availability flag, and can be passed between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must keep the same field order (id, name, type, billType,
 * state, balance, availability), because Parcel reads are positional. The balance is set to two
 * decimal places with HALF_UP rounding wherever it enters: the public constructor, the parcel
 * constructor and setMainBalance.
 */
package com.ixrorex.mykyivstar.presentation.widgets.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SubscriptionInfo implements Parcelable
{
	private final String id;

	private final String name;

	private BigDecimal mainBalance;

	private final int type;

	private final int billType;

	private final String state;

	private final boolean flAvailable;

	@SuppressWarnings("WeakerAccess")
	public static final Parcelable.Creator<SubscriptionInfo> CREATOR = new Parcelable.Creator<SubscriptionInfo>()
	{
		public SubscriptionInfo createFromParcel(Parcel in)
		{
			return new SubscriptionInfo(in);
		}

		public SubscriptionInfo[] newArray(int size)
		{
			return new SubscriptionInfo[size];
		}
	};

	SubscriptionInfo(String pId, String pName, int pType, int pBillType, String state, BigDecimal pMainBalance, boolean pFlAvailable)
	{
		id = pId;
		name = pName;
		type = pType;
		billType = pBillType;
		this.state = state;
		// For example, 12.345 becomes 12.35 and 5 becomes 5.00. Null stays null, which the
		// subscription adapter shows as dashes.
		mainBalance = (pMainBalance == null) ? null : pMainBalance.setScale(2, RoundingMode.HALF_UP);
		flAvailable = pFlAvailable;
	}

	private SubscriptionInfo(Parcel in)
	{
		id = in.readString();
		name = in.readString();
		type = in.readInt();
		billType = in.readInt();
		state = in.readString();
		BigDecimal bigD = (BigDecimal) in.readSerializable();
		mainBalance = (bigD == null) ? null : bigD.setScale(2, RoundingMode.HALF_UP);
		flAvailable = in.readByte() != 0;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	BigDecimal getMainBalance()
	{
		return mainBalance;
	}
	public int getType()
	{
		return type;
	}

	public String getState() {
		return state;
	}

	boolean isAvailable()
	{
		return flAvailable;
	}

	void setMainBalance(BigDecimal pMainBalance)
	{
		mainBalance = (pMainBalance == null) ? null : pMainBalance.setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeInt(billType);
		dest.writeString(state);
		dest.writeSerializable(mainBalance);
		// Availability travels as a single byte, 1 for true and 0 for false, and is read back as
		// true for any non-zero byte.
		dest.writeByte((byte) (flAvailable ? 1 : 0));
	}
}
