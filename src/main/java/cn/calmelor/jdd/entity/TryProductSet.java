/*
 * Write-only product-set row with id, name, description, parent id, saasId and thumbnail URL
 * strings, each set through its own setter.
 */
package cn.calmelor.jdd.entity;

/**
 * 试戴引擎的商品集行。
 */
public class TryProductSet {
	private String id;
	private String name;
	private String description;
	/**
	 * parentId is only stored, and nothing here checks that it matches any other set's id.
	 */
	private String parentId;
	private String saasId;
	private String thumbnailUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSaasId(String saasId) {
		this.saasId = saasId;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
