package com.zenranex.moregame.data;

/**
 * One ad of the more-games list: its id, its image (bytes once loaded, and where it is fetched
 * from) and the url that its click opens.
 */
public class AdData {
	private String id;
	private byte[] img;
	private String imgUrl;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// The image shows as its byte count, e.g. "img=2048 bytes", or "null" before it is loaded,
		// so logging an ad stays short.
		return "AdData [id=" + id + ", img=" + (img == null ? "null" : img.length + " bytes") + ", imgUrl=" + imgUrl + ", url=" + url + "]";
	}
}
