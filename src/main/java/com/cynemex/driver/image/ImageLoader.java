/*
 * Static helpers that hand images to Glide for display in an ImageView: loadUrl loads a remote URL
 * with a camera placeholder, and loadBitmap re-encodes an in-memory Bitmap as PNG bytes and loads
 * those, falling back to an error image. Both throw IllegalArgumentException up front for a null
 * ImageView.
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import szaz.taxi.driver.R;

/**
 * 图片加载工具类
 */

public class ImageLoader {

    public static int defaultSize = 300;

    //加载网络图片
    public static void loadUrl(Context context, String url, ImageView imageView){
        if (imageView == null) {
            throw new IllegalArgumentException("imageView 不能为null");
        }
            com.bumptech.glide.Glide.with(context)
                .load( url )
                .placeholder( R.mipmap.camera_image )
                .into( imageView );
    }

    //加载本地图片
    public static void loadBitmap(Context context, Bitmap b, ImageView imageView){
        if(imageView == null){
            throw new IllegalArgumentException("imageView 不能为null");
        }
        // A null bitmap throws here before Glide is reached; PNG is lossless, so the quality of
        // 100 has no effect.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        //将图片压缩到流中
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);

        //从流中取出 这就是压缩后的数据
        byte[] datas=baos.toByteArray();
        com.bumptech.glide.Glide.with(context)
                .load( datas )
                .error( R.mipmap.loading_error )
                .into( imageView );
    }




}
