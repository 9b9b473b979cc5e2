/*
 * Holds one row's text and image resource id for the image list. They start as an empty string and
 * 0.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

/**
 * 画像付きリストの1行（文字と画像）
 */
public class ListItem {
    private String text = "";
    private int imageId = 0;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
