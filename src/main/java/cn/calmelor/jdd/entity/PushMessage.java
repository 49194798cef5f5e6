/*
 * Push payload with a type code and an order id. It implements Parcelable by writing the int type
 * and then the long order id, and CREATOR reads them back in that order.
 */
package cn.calmelor.jdd.entity;

import android.os.Parcel;
import android.os.Parcelable;
import totem.net.BaseResponse;

/**
 * 推送消息（JSONParser 解析推送内容），放进 Intent 交给订单列表。
 */
public class PushMessage extends BaseResponse implements Parcelable {
	private int type;//1 订单消息
	private long order_id;

	public int getType() {
		return type;
	}

	public long getOrder_id() {
		return order_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeLong(order_id);
	}

	public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {

		@Override
		public PushMessage createFromParcel(Parcel in) {
			// Fields are assigned directly because the class has no setters. Reading in any order
			// other than the one writeToParcel uses would swap or corrupt the values.
			PushMessage message = new PushMessage();
			message.type = in.readInt();
			message.order_id = in.readLong();
			return message;
		}

		@Override
		public PushMessage[] newArray(int size) {
			return new PushMessage[size];
		}
	};
}
