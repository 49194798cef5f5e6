/*
 * Serializable product detail that holds both the server data and the user's current choices:
 * selected size, selected colour, glass, and the prescription id and name. Each field is set one
 * at a time through its setter, and nothing in this class derives one field from another.
 * getSpecialColorBanner is the only method with logic: it filters bannerImages down to the images
 * of one colour.
 */
package cn.calmelor.jdd.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情（由 /product/detail_new 的 data 逐项填写），在详情页的各个 Fragment 之间传递。
 */
public class ProductDetail implements Serializable {
	private long id;
	/**
	 * Selection state. selectedSize and selectColor stay null until a size and a colour are chosen
	 * through the setters.
	 */
	private String selectedSize;
	private InvertoryColor selectColor;
	/**
	 * Set through setGlass and null on a new instance.
	 */
	private Glass glass;
	private int activityId;
	private String discountName;
	/**
	 * The discount name and price sit beside price. Nothing in this class combines or compares
	 * them.
	 */
	private double discountPrice;
	private String description;//商品名称
	private String merchantImId;
	private String merchantName;
	/**
	 * merchanId is a string here, while Order and Activities keep merchant_id as an int.
	 */
	private String merchanId;
	private double price;
	private String propertyImage;
	private int saledCount;//月销量
	/**
	 * The delivery fee is a double.
	 */
	private double deleveryFee;
	private String detailUrl;
	private String shareUrl;
	private List<String> guarantee;
	/**
	 * Declared as an ArrayList, which is the type getSpecialColorBanner walks and copies matches
	 * from.
	 */
	private ArrayList<ProductDetailBanner> bannerImages;
	private List<ProductDetailProperty> properties;
	private boolean canLens;//可配光学镜片
	private List<Inventory> inventories;
	/**
	 * For example, two inventories with num 3 and 5 give 8. This class only stores the value and
	 * does not compute it.
	 */
	private int totalCount;//各颜色尺寸库存之和
	/**
	 * A double, like Inventory.frameWidth.
	 */
	private double frameSize;
	private int commentCount;
	private List<String> commentTags;
	/**
	 * Kept as a string, so the unselected case is the string "0", not the int 0.
	 */
	private String prescriptionId;//验光单 id，"0" 表示未选
	private String prescriptionName;

	public long getId() {
		return id;
	}

	public String getSelectedSize() {
		return selectedSize;
	}

	public InvertoryColor getSelectColor() {
		return selectColor;
	}

	public Glass getGlass() {
		return glass;
	}

	public int getActivityId() {
		return activityId;
	}

	public String getDiscountName() {
		return discountName;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public String getDescription() {
		return description;
	}

	public String getMerchantImId() {
		return merchantImId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchanId() {
		return merchanId;
	}

	public double getPrice() {
		return price;
	}

	public double getDeleveryFee() {
		return deleveryFee;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public List<String> getGuarantee() {
		return guarantee;
	}

	public ArrayList<ProductDetailBanner> getBannerImages() {
		return bannerImages;
	}

	public List<ProductDetailProperty> getProperties() {
		return properties;
	}

	public boolean isCanLens() {
		return canLens;
	}

	public List<Inventory> getInventories() {
		return inventories;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public double getFrameSize() {
		return frameSize;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public List<String> getCommentTags() {
		return commentTags;
	}

	public String getPrescriptionId() {
		return prescriptionId;
	}

	public String getPrescriptionName() {
		return prescriptionName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSelectedSize(String selectedSize) {
		this.selectedSize = selectedSize;
	}

	public void setSelectColor(InvertoryColor selectColor) {
		this.selectColor = selectColor;
	}

	public void setGlass(Glass glass) {
		this.glass = glass;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMerchantImId(String merchantImId) {
		this.merchantImId = merchantImId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchanId(String merchanId) {
		this.merchanId = merchanId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPropertyImage(String propertyImage) {
		this.propertyImage = propertyImage;
	}

	public void setSaledCount(int saledCount) {
		this.saledCount = saledCount;
	}

	public void setDeleveryFee(double deleveryFee) {
		this.deleveryFee = deleveryFee;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setGuarantee(List<String> guarantee) {
		this.guarantee = guarantee;
	}

	public void setBannerImages(ArrayList<ProductDetailBanner> bannerImages) {
		this.bannerImages = bannerImages;
	}

	public void setProperties(List<ProductDetailProperty> properties) {
		this.properties = properties;
	}

	public void setCanLens(boolean canLens) {
		this.canLens = canLens;
	}

	public void setInventories(List<Inventory> inventories) {
		this.inventories = inventories;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setFrameSize(double frameSize) {
		this.frameSize = frameSize;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCommentTags(List<String> commentTags) {
		this.commentTags = commentTags;
	}

	public void setPrescriptionId(String prescriptionId) {
		this.prescriptionId = prescriptionId;
	}

	public void setPrescriptionName(String prescriptionName) {
		this.prescriptionName = prescriptionName;
	}

	/**
	 * 只取该颜色的商品图片。
	 */
	public ArrayList<ProductDetailBanner> getSpecialColorBanner(String colorId) {
		// A fresh list is returned on every call. It is empty when bannerImages is null or no
		// image matches, so callers need no null check.
		ArrayList<ProductDetailBanner> result = new ArrayList<ProductDetailBanner>();
		if (bannerImages != null) {
			for (ProductDetailBanner banner : bannerImages) {
				// Banners with a null colour id are skipped. The match ignores case, so ids "ab"
				// and "AB" match. A null colorId argument matches nothing, because
				// equalsIgnoreCase returns false for null.
				if (banner.getColorId() != null && banner.getColorId().equalsIgnoreCase(colorId)) {
					result.add(banner);
				}
			}
		}
		return result;
	}
}
