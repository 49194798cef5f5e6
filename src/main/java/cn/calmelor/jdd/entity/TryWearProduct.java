/*
 * Try-on product value passed between screens as a Parcelable: id, name, price, thumbnail, size,
 * colour id and name, ref, love count and two flags. The getters and setters are plain.
 * writeToParcel and CREATOR must stay in step, writing and reading the same eleven values in the
 * same order.
 */
package cn.calmelor.jdd.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可试戴的商品，在试戴页、各试戴 Fragment 和分享页之间传递。
 */
public class TryWearProduct implements Parcelable {
	private String id;
	private String name;
	private double price;
	private String url;//缩略图
	private String size;
	private String colorId;
	private String colorName;
	private String ref;//试戴引擎里的商品编号
	private int lovedNum;
	private boolean isLoved;
	private boolean isFreeFee;//包邮

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getColorId() {
		return colorId;
	}

	public String getColorName() {
		return colorName;
	}

	public String getRef() {
		return ref;
	}

	public int getLovedNum() {
		return lovedNum;
	}

	public boolean isLoved() {
		return isLoved;
	}

	public boolean getIsFreeFee() {
		return isFreeFee;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setLovedNum(int lovedNum) {
		this.lovedNum = lovedNum;
	}

	public void setIsLoved(boolean isLoved) {
		this.isLoved = isLoved;
	}

	public void setIsFreeFee(boolean isFreeFee) {
		this.isFreeFee = isFreeFee;
	}

	/**
	 * Returning 0 means the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * To add a field, append a write here and a matching read at the same position in
	 * createFromParcel, or every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeString(url);
		dest.writeString(size);
		dest.writeString(colorId);
		dest.writeString(colorName);
		dest.writeString(ref);
		dest.writeInt(lovedNum);
		// The two flags are written as ints, 1 for true and 0 for false.
		dest.writeInt(isLoved ? 1 : 0);
		dest.writeInt(isFreeFee ? 1 : 0);
	}

	public static final Creator<TryWearProduct> CREATOR = new Creator<TryWearProduct>() {

		@Override
		public TryWearProduct createFromParcel(Parcel in) {
			// 读的顺序与 writeToParcel 写的顺序一致
			TryWearProduct p = new TryWearProduct();
			p.setId(in.readString());
			p.setName(in.readString());
			p.setPrice(in.readDouble());
			p.setUrl(in.readString());
			p.setSize(in.readString());
			p.setColorId(in.readString());
			p.setColorName(in.readString());
			p.setRef(in.readString());
			p.setLovedNum(in.readInt());
			// Any int other than 1 reads back as false, so a flag written as 1 round-trips to true
			// and one written as 0 round-trips to false.
			p.setIsLoved(in.readInt() == 1);
			p.setIsFreeFee(in.readInt() == 1);
			return p;
		}

		@Override
		public TryWearProduct[] newArray(int size) {
			return new TryWearProduct[size];
		}
	};
}
