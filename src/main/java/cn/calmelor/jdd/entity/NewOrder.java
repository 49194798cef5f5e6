/*
 * Order record passed between Android components as a Parcelable. It holds ids, merchant and
 * product names, timestamps, state, share and comment values, prices, a count and a list of
 * OrderItem entries. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly
 * the same order and with the same types, because a Parcel is read by position. Outside parceling,
 * the accessors store and return values with no checks.
 */
package cn.calmelor.jdd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewOrder implements Parcelable {
	/**
	 * The share constants are 0 and 1, and the comment constants below repeat the same values, so
	 * a stored int alone does not show which pair it came from.
	 */
	public static final int ORDER_UNSHARE = 0;
	public static final int ORDER_SHARED = 1;
	public static final int ORDER_UNCOMMENT = 0;
	public static final int ORDER_COMMENTED = 1;

	private String logistics;
	private String merchantName;
	private String orderId;
	private String orderNo;
	private long createTime;
	private long serverTime;
	private long payTime;
	private int orderState;
	/**
	 * isShare and isCommented are ints, and their getters isShare() and isCommented() return int
	 * rather than boolean.
	 */
	private int isShare;
	private double orderPrice;
	private List<OrderItem> item;
	private int isCommented;
	private String productName;
	private String productId;
	private double deliveryFee;
	private int totalCount;

	/**
	 * Returns 0, so no special content such as file descriptors is declared.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public long getCreateTime() {
		return createTime;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public List<OrderItem> getItem() {
		return item;
	}

	public String getLogistics() {
		return logistics;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public int getOrderState() {
		return orderState;
	}

	public long getPayTime() {
		return payTime;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public long getServerTime() {
		return serverTime;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int isCommented() {
		return isCommented;
	}

	public int isShare() {
		return isShare;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public void setIsCommented(int isCommented) {
		this.isCommented = isCommented;
	}

	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	public void setItem(List<OrderItem> item) {
		this.item = item;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is four strings, two longs, two ints, a double, the item list, an int, two
		// strings, an int, a double, and payTime last as a long, even though it is declared among
		// the times. Any change here must be mirrored in createFromParcel.
		dest.writeString(getLogistics());
		dest.writeString(getMerchantName());
		dest.writeString(getOrderId());
		dest.writeString(getOrderNo());
		dest.writeLong(getCreateTime());
		dest.writeLong(getServerTime());
		dest.writeInt(getOrderState());
		dest.writeInt(isShare());
		dest.writeDouble(getOrderPrice());
		// writeList writes the size and then each element with Parcel's generic value encoding, so
		// every OrderItem must be a type Parcel can write.
		dest.writeList(getItem());
		dest.writeInt(isCommented());
		dest.writeString(getProductName());
		dest.writeString(getProductId());
		dest.writeInt(getTotalCount());
		dest.writeDouble(getDeliveryFee());
		dest.writeLong(getPayTime());
	}

	public static final Parcelable.Creator<NewOrder> CREATOR = new Parcelable.Creator<NewOrder>() {
		@Override
		public NewOrder[] newArray(int size) {
			// Used when Parcel reads arrays of orders; every slot starts null.
			return new NewOrder[size];
		}

		@Override
		public NewOrder createFromParcel(Parcel in) {
			NewOrder order = new NewOrder();
			order.setLogistics(in.readString());
			order.setMerchantName(in.readString());
			order.setOrderId(in.readString());
			order.setOrderNo(in.readString());
			order.setCreateTime(in.readLong());
			order.setServerTime(in.readLong());
			order.setOrderState(in.readInt());
			order.setIsShare(in.readInt());
			order.setOrderPrice(in.readDouble());
			// readList fills a fresh list, so the restored order gets a new list object rather
			// than the one that was written.
			List<OrderItem> list = new ArrayList<OrderItem>();
			in.readList(list, null);
			order.setItem(list);
			order.setIsCommented(in.readInt());
			order.setProductName(in.readString());
			order.setProductId(in.readString());
			order.setTotalCount(in.readInt());
			order.setDeliveryFee(in.readDouble());
			// Read last to match payTime's position in writeToParcel.
			order.setPayTime(in.readLong());
			return order;
		}
	};

}
