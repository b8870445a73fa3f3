/*
 * Parcelable value object for one scheduled notification, whose weekday bit mask is tested with
 * checkWeekday.
 */
package com.evmeren.rxjh;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local notification: posted at hour:min (GMT+8) on the weekdays it names.
 */
public class LocalNotification implements Parcelable {

	public int hour;
	public int min;
	/** 1 once posted */
	public int isSend;
	public String title;
	public String msg;
	/** bit d set: fires on weekday d, 0 (Sunday) to 6 */
	public int weekdays;

	public LocalNotification() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other scrambles the values.
	 */
	protected LocalNotification(Parcel in) {
		hour = in.readInt();
		min = in.readInt();
		isSend = in.readInt();
		title = in.readString();
		msg = in.readString();
		weekdays = in.readInt();
	}

	public boolean checkWeekday(int day) {
		// With weekdays 65 (days 0 and 6), day 6 tests 65 & 64, which is nonzero, so true; day 3
		// tests 65 & 8 = 0, so false.
		return (weekdays & (1 << day)) != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeInt(min);
		dest.writeInt(isSend);
		dest.writeString(title);
		dest.writeString(msg);
		dest.writeInt(weekdays);
	}

	public static final Creator<LocalNotification> CREATOR = new Creator<LocalNotification>() {
		@Override
		public LocalNotification createFromParcel(Parcel in) {
			return new LocalNotification(in);
		}

		@Override
		public LocalNotification[] newArray(int size) {
			return new LocalNotification[size];
		}
	};
}
