/*
 * Draws non-negative integers from a strip of digit images, cut into ten equal tiles taken from a
 * resource pack or a standalone file. drawNumber pads to a minimum digit count, shifts the start
 * for alignment, and draws one tile per character. getNumberWidth then reports the width of the
 * last number drawn, before padding.
 */
package javax.microedition.graphics;

import javax.microedition.data.ResourceFiles;
import javax.microedition.data.ResourcePack;

public final class NumberRenderer
{
  private Image[] digitImages;
  private int minDigits;
  private int length;
  private int alignment = 0;
  
  public NumberRenderer(String imageName, ResourcePack pack) { if (pack != null) {
      sliceImages(pack.getBitmap(imageName));
    } else {
      sliceImages(ResourceFiles.loadBitmap(imageName));
    }
  }
  
  private void sliceImages(Image image) {
    if (image != null) {
      int digitWidth = image.getWidth();
      int digitHeight = image.getHeight();
      

      // the strip holds ten digits, laid out along its longer side
      if (image.getWidth() > image.getHeight()) {
        digitWidth = image.getWidth() / 10;
      } else {
        digitHeight = image.getHeight() / 10;
      }
      
      digitImages = sliceImageGrid(image, digitWidth, digitHeight);
    }
  }
  
  /**
   * Tiles are cut row by row; a 100-by-12 strip with 10-by-12 tiles, for example, gives tiles 0 to
   * 9 from left to right.
   */
  private static Image[] sliceImageGrid(Image image, int tileWidth, int tileHeight) {
    if (image == null) {
      return null;
    }
    int cols = image.getWidth() / tileWidth;
    int rows = image.getHeight() / tileHeight;
    Image[] tiles = new Image[cols * rows];
    for (int i = 0; i < cols * rows; i++) {
      int tileX = i % cols * tileWidth;
      int tileY = i / cols * tileHeight;
      tiles[i] = Image.crop(image, tileX, tileY, tileWidth, tileHeight);
    }
    return tiles;
  }
  
  public final int getDigitWidth()
  {
    return digitImages[0].getWidth();
  }
  
  /**
   * A value of 1 centres the number on x and 2 ends it at x; any other value leaves the alignment
   * unchanged.
   */
  public final void setAlignment(int value) {
    switch (value) {
    case 1: 
      alignment = 1;
      break;
    case 2: 
      alignment = 2;
    }
    

  }
  



  public final void drawNumber(Graphics graphics, int x, int y, int number)
  {
    // The sign is dropped, so -42 draws as 42.
    int i = Math.abs(number);
    if (digitImages != null) {
      String str = i + "";
      
      length = str.length();
      if (str.length() < minDigits) {
        int j = minDigits - str.length();
        String padding = "";
        for (int k = 0; k < j; k++) {
          padding = padding + "0";
        }
        str = padding + str;
      }
      
      switch (alignment) {
      case 1: 
        x -= str.length() * getDigitWidth() / 2;
        break;
      case 2: 
        x -= str.length() * getDigitWidth();
      }
      
      int digitWidth = digitImages[0].getWidth();
      for (int j = 0; j < str.length(); j++) {
        // A one-character string's hash equals its character code, so '7' gives 55 and tile 55 -
        // 48 = 7.
        int index = (str.charAt(j) + "").hashCode();
        if (index == 42) {
          index = 58;
        }
        
        graphics.drawImage(digitImages[(index - 48)], j * digitWidth + x, y);
      }
    }
  }
  



  public final void drawNumber(Graphics graphics, Point point, int number)
  {
    drawNumber(graphics, point.x, point.y, number);
  }
  
  public final int getNumberWidth() {
    return length * digitImages[0].getWidth();
  }
  
  public final int getDigitHeight() {
    return digitImages[1].getHeight();
  }
}
