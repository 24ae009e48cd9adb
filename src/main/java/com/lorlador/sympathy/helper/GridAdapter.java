/*
 * Feeds a grid of avatar images from an array of drawable resource ids, one cell per id. Each
 * getView reuses or creates an ImageView and loads the image at 150 by 150. It then decides from
 * the position and the activity's preferences whether the cell is unlocked, and draws locked cells
 * in grey.
 */
package com.lorlador.sympathy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class GridAdapter extends BaseAdapter{
    private int[] resourceIds;

    private Context context;

    public GridAdapter(Context context, int resourceId[]) {
        this.context = context;
        this.resourceIds = resourceId;
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        // A new cell is set up only when there is no recycled view; a recycled one already has its
        // scale type, bounds and padding.
        if (convertView == null) {
            // 画像ビューを新しく生成
            imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(2, 2, 2, 2);
        } else {
            imageView = (ImageView) convertView;
        }

        // 画像ビューに画像リソースをセット
        Picasso.get().load(resourceIds[position]).resize(150,150).into(imageView);

        //アバターのチェック
        SharedPreferences sp = this.context.getSharedPreferences(((Activity)this.context).getLocalClassName(), Context.MODE_PRIVATE);

        // Preferences come from the file named after the hosting activity's class, so the context
        // must be an Activity. Cells fall in bands of ten: 0 to 9 and 60 up are always open, and
        // 10 to 39 each need their band's boolean flag. 40 to 49 need a stored score of at least 5
        // and 50 to 59 at least 10; for example, position 45 with score 4 stays locked.
        Boolean unlocked = true;
        if(position < 20 && position >= 10){
            if(!sp.getBoolean("reviewFlag",false)){
                unlocked = false;
            }
        }
        if(position < 30 && position >= 20){
            if(!sp.getBoolean("lineFlag",false)){
                unlocked = false;
            }
        }
        if(position < 40 && position >= 30){
            if(!sp.getBoolean("twitterFlag",false)){
                unlocked = false;
            }
        }
        if(position < 50 && position >= 40){
            if(sp.getInt("myscore_on_c",0) <= 4){
                unlocked = false;
            }
        }
        if(position < 60 && position >= 50){
            if(sp.getInt("myscore_on_c",0) <= 9){
                unlocked = false;
            }
        }

        // Saturation 0 draws locked cells in greyscale, and the else branch clears the filter so a
        // recycled view that was locked does not stay grey.
        if(!unlocked){
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
        } else {
            imageView.setColorFilter(null);
        }

        return imageView;
    }
}
