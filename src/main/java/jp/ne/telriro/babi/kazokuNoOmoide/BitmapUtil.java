package jp.ne.telriro.babi.kazokuNoOmoide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil
{
	
	// 画像を指定角度で回転させる
    public static Bitmap createChangeRotaBmp(Bitmap src,int degrees) {
        //現在の画像サイズ
        int w = src.getWidth();
        int h = src.getHeight();
        //回転後画像サイズ計算
        int newHeight = (int)( Math.abs(w*Math.cos(degrees/180*Math.PI))
                + Math.abs(h*Math.sin(degrees/180*Math.PI)+0.5) );
        int newWidth = (int)( Math.abs(w*Math.sin(degrees/180*Math.PI))
                + Math.abs(h*Math.cos(degrees/180*Math.PI)+0.5) );
        //回転処理
        //元画像の上辺左端を基点
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The whole source is turned; createBitmap sizes the result from the matrix.
        return Bitmap.createBitmap(src, 0, 0, w, h,matrix,true);
    }
	
	
}
