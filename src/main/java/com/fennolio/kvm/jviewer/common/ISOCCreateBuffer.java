package com.fennolio.kvm.jviewer.common;

import java.awt.image.BufferedImage;

public interface ISOCCreateBuffer 
{
	public void prepareBufImage( int w, int h, int type);

	public BufferedImage getM_image();

	public void SetImage(BufferedImage  i_PreviousImage);
	
	public void clearImage();

}
