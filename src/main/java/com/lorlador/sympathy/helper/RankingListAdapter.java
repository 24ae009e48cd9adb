/*
 * Binds parallel arrays of names, rank labels, point strings and icon resource ids to the rows of
 * a ranking list. getView reuses recycled rows through a ViewHolder stored in the view tag and
 * loads each icon with Picasso.
 */
package com.lorlador.sympathy.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lorlador.sympathy.R;

public class RankingListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int layoutID;

    public String[] namelist;
    public String[] ranklist;
    public String[] rankPointlist;
    public int[] iconlist;

    /**
     * The three string arrays are kept by reference, so later changes by the caller show in the
     * list; the icons are copied into a new array.
     */
    public RankingListAdapter(Context context, int layoutID, String[] namelist, String[] ranklist, String[] rankPointlist, int[] iconlist) {
        this.inflater = LayoutInflater.from(context);
        this.layoutID = layoutID;
        this.namelist = namelist;
        this.ranklist = ranklist;
        this.rankPointlist = rankPointlist;

        this.iconlist = new int[iconlist.length];
        for (int i = 0; iconlist.length > i; i++) {
            this.iconlist[i] = iconlist[i];
        }
    }

    @Override
    public int getCount() {
        // The row count comes from namelist alone; the other arrays need at least as many entries,
        // or getView throws.
        return namelist.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getItemId returns the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's layout parameters are not applied.
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            holder.rankIcon = convertView.findViewById(R.id.rankIcon);
            holder.rankNameText = convertView.findViewById(R.id.rankNameText);
            holder.rankPointText = convertView.findViewById(R.id.rankPointText);
            holder.rankText = convertView.findViewById(R.id.rankText);
            // ViewHolder を View にセット
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fit() scales the drawable to the image view's measured size.
        Picasso.get().load(iconlist[position]).fit().into(holder.rankIcon);

        holder.rankText.setText(ranklist[position]);
        holder.rankPointText.setText(rankPointlist[position]);
        holder.rankNameText.setText(namelist[position]);

        return convertView;
    }
    static class ViewHolder {

        ImageView rankIcon;
        TextView rankText;
        TextView rankPointText;
        TextView rankNameText;
    }
}
