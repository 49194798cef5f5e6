/*
 * Write-only product row of fifteen string fields, from id and brand to thumbnail URL and title.
 * Each field is set through its own setter, and the class has no getters and no other logic, so
 * nothing here checks the values it stores.
 */
package cn.calmelor.jdd.entity;

/**
 * 试戴引擎的商品行。
 */
public class TryProduct {
	private String id;
	private String accessory;
	private String brand;
	private String color;
	private String description;
	/**
	 * dfusionmanifests is kept as one opaque string, exactly as given to its setter.
	 */
	private String dfusionmanifests;
	/**
	 * lastUpdate is a plain string, so no date format is checked or parsed here.
	 */
	private String lastUpdate;
	private String marketingName;
	private String mediumType;
	private String model;
	private String productType;
	/**
	 * reference is stored separately from id, and the class keeps no link between the two.
	 */
	private String reference;
	private String saasId;
	private String thumbnailUrl;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setAccessory(String accessory) {
		this.accessory = accessory;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDfusionmanifests(String dfusionmanifests) {
		this.dfusionmanifests = dfusionmanifests;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setMarketingName(String marketingName) {
		this.marketingName = marketingName;
	}

	public void setMediumType(String mediumType) {
		this.mediumType = mediumType;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSaasId(String saasId) {
		this.saasId = saasId;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
