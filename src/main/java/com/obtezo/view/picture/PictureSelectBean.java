package com.obtezo.view.picture;

/**
 * How a picture is to be picked: cropped or not, to a circle or not, and the crop's aspect
 * (width : heigh).
 */
public class PictureSelectBean {

	private boolean circle;
	private boolean crop;
	private int width;
	private int heigh;

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeigh(int heigh) {
		this.heigh = heigh;
	}
}
