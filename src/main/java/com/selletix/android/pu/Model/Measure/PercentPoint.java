/*
 * A float x/y point that also carries an x/y centre offset and can be passed both as a Parcelable
 * and through Java serialization. equals and hashCode look only at x and y, so points that differ
 * only in offset compare equal. setMMCenterOffsetXYDefault marks the offset as unset with
 * Float.MAX_VALUE and resets the point to the origin.
 */
package com.selletix.android.pu.Model.Measure;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PercentPoint implements Parcelable, Serializable {
	public PercentPoint() {}
	public PercentPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	public PercentPoint(PercentPoint p)
	{
		this.x = p.x;
		this.y = p.y;
	}

	public final void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float x;
	public float y;

	/*
     * MM 探头的偏移
	 */
	public float mmCenterOffsetX;
	public float mmCenterOffsetY;

	public boolean mmCenterOffset()
	{
		// Needs both components non-zero, so an offset of (0, 5) reports false; the
		// Float.MAX_VALUE default reports true, so use isMMCenterOffsetXYDefault to tell an unset
		// offset apart.
		return mmCenterOffsetX != 0 && mmCenterOffsetY != 0;
	}

	public final void setMMCenterOffsetXY(float x, float y)
	{
		this.mmCenterOffsetX = x;
		this.mmCenterOffsetY = y;
	}
	public final void setMMCenterOffsetXYDefault()
	{
		this.mmCenterOffsetX = Float.MAX_VALUE;
		this.mmCenterOffsetY = Float.MAX_VALUE;

		x = 0;
		y = 0;
	}
	public final boolean isMMCenterOffsetXYDefault()
	{
		return mmCenterOffsetX == Float.MAX_VALUE && mmCenterOffsetY == Float.MAX_VALUE;
	}

	public final boolean equals(float x, float y)
	{
		return this.x == x && this.y == y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PercentPoint that = (PercentPoint) o;

		if (Float.compare(that.x, x) != 0) return false;
		return Float.compare(that.y, y) == 0;
	}

	@Override
	public int hashCode() {
		// The != +0.0f test is also false for -0.0f, so both zeros hash to 0, and equal points
		// always share a hash.
		int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
		result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
		return result;
	}

	@Override
	public String toString() {
		return "PercentPoint(" + x + ", " + y + ')';
	}

	/*
	 * Parcel
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order x, y, offset x, offset y must match readFromParcel exactly, because
		// Parcel values are read back by position.
		dest.writeFloat(this.x);
		dest.writeFloat(this.y);

		dest.writeFloat(this.mmCenterOffsetX);
		dest.writeFloat(this.mmCenterOffsetY);
	}

	public void readFromParcel(Parcel in){
		this.x = in.readFloat();
		this.y = in.readFloat();

		this.mmCenterOffsetX = in.readFloat();
		this.mmCenterOffsetY = in.readFloat();
	}

	/*
	 * 序列化ID
	 */
	public static final long serialVersionUID = 19820000;

	public static final Parcelable.Creator<PercentPoint> CREATOR = new Parcelable.Creator<PercentPoint>() {
		@Override
		public PercentPoint createFromParcel(Parcel in) {
			PercentPoint p = new PercentPoint();
			p.readFromParcel(in);

			return p;
		}

		@Override
		public PercentPoint[] newArray(int size) {
			return new PercentPoint[size];
		}
	};
}
