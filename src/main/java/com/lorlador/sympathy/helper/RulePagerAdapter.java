/*
 * Supplies the four pages of the rules viewer, each an image chosen by the device language:
 * Japanese, French, or English for every other language. Each page is built as an ImageView and
 * added to the container. That view is itself returned as the page key, which isViewFromObject and
 * destroyItem rely on.
 */
package com.lorlador.sympathy.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.lorlador.sympathy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class RulePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Static, and rebuilt on every instantiateItem call from the current locale, so a language
     * change shows on pages created afterwards.
     */
    private static ArrayList<Integer> resouceIds;

    public RulePagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String languageCode = Locale.getDefault().getLanguage();

        if (languageCode.equals("ja")) {
            resouceIds = new ArrayList<>(Arrays.asList(R.drawable.how0jpfinalversion, R.drawable.how1jpfinalversion, R.drawable.how2jpfinalversion, R.drawable.how3jpfinalversion));
        } else if (languageCode.equals("fr")) {
            resouceIds = new ArrayList<>(Arrays.asList(R.drawable.how0frfinalversion, R.drawable.how1frfinalversion, R.drawable.how2frfinalversion, R.drawable.how3frfinalversion));
        } else {
            resouceIds = new ArrayList<>(Arrays.asList(R.drawable.how0enfinalversion, R.drawable.how1enfinalversion, R.drawable.how2enfinalversion, R.drawable.how3enfinalversion));
        }
        ImageView imageView = new ImageView(mContext);
        // position must stay within 0 to 3, which getCount keeps.
        Picasso.get().load(resouceIds.get(position)).fit().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Must equal the four images in each language list.
        return 4;
    }
}
