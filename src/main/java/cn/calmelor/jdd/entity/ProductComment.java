/*
 * Parcelable product comment. writeToParcel writes the ten fields in a fixed order, and
 * CREATOR.createFromParcel reads them back through the setters in that same order. Adding,
 * removing or reordering a field therefore means changing both places together. productRate is
 * written and restored, but this class has no getter for it.
 */
package cn.calmelor.jdd.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 商品评论，放进 Bundle 在详情页和评论页之间传递。
 */
public class ProductComment implements Parcelable {
	private String content;
	private String headerImage;
	/**
	 * This comment's own score, separate from productRate, which is the score for the whole
	 * product.
	 */
	private int rate;
	private long time;//评论时间
	private int productRate;//商品总评分
	private int commentCount;//商品评论总数
	private String userName;
	private String color;
	private long buyTime;
	/**
	 * Parcelled with writeStringList and rebuilt with createStringArrayList, so a reader always
	 * gets an ArrayList back.
	 */
	private List<String> commentImages;

	public String getContent() {
		return content;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public int getRate() {
		return rate;
	}

	public long getTime() {
		return time;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getUserName() {
		return userName;
	}

	public String getColor() {
		return color;
	}

	public long getBuyTime() {
		return buyTime;
	}

	public List<String> getCommentImages() {
		return commentImages;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setProductRate(int productRate) {
		this.productRate = productRate;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setBuyTime(long buyTime) {
		this.buyTime = buyTime;
	}

	public void setCommentImages(List<String> commentImages) {
		this.commentImages = commentImages;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(headerImage);
		dest.writeInt(rate);
		dest.writeLong(time);
		dest.writeInt(productRate);
		dest.writeInt(commentCount);
		dest.writeString(userName);
		dest.writeString(color);
		dest.writeLong(buyTime);
		// Written last, so it must also be read last in createFromParcel.
		dest.writeStringList(commentImages);
	}

	/**
	 * Android rebuilds the object from a Parcel through a public static field with exactly this
	 * name.
	 */
	public static final Creator<ProductComment> CREATOR = new Creator<ProductComment>() {

		@Override
		public ProductComment createFromParcel(Parcel in) {
			// 读的顺序与 writeToParcel 写的顺序一致
			ProductComment c = new ProductComment();
			// For example, rate is written third as an int and read third with readInt. Reading a
			// long in that slot would shift every later field.
			c.setContent(in.readString());
			c.setHeaderImage(in.readString());
			c.setRate(in.readInt());
			c.setTime(in.readLong());
			c.setProductRate(in.readInt());
			c.setCommentCount(in.readInt());
			c.setUserName(in.readString());
			c.setColor(in.readString());
			c.setBuyTime(in.readLong());
			c.setCommentImages(in.createStringArrayList());
			return c;
		}

		@Override
		public ProductComment[] newArray(int size) {
			// Returns an array of the requested size with every slot null, as the Parcelable
			// contract expects.
			return new ProductComment[size];
		}
	};
}
