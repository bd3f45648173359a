package com.zendevel.lock.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zendevel.lockscreen.R;

import java.util.ArrayList;

/**
 * Adapter that shows one image per drawable id in themeIds, reusing row views through a
 * ThemeHolder kept as the view tag.
 */
public class ThemeAdapter extends ArrayAdapter<Integer> {

    Context context;
    ArrayList<Integer> themeIds;

    public ThemeAdapter(Context context, int resource, ArrayList<Integer> themeIds) {
        super(context, resource, themeIds);
        this.themeIds = themeIds;
        this.context = context;
    }

    /**
     * Caches the ImageView so that a recycled row skips findViewById.
     */
    private static class ThemeHolder {
        ImageView image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThemeHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_theme_layout, null);
            holder = new ThemeHolder();
            holder.image = convertView.findViewById(R.id.theme_item_layout_img);
            convertView.setTag(holder);
        } else {
            holder = (ThemeHolder) convertView.getTag();
        }

        try {
            // getDrawable throws NotFoundException for an id with no resource, such as the 0 that
            // LockApplication.getDrawableId returns for a missing name; theme1 is shown instead.
            holder.image.setImageDrawable(context.getResources().getDrawable(themeIds.get(position)));
        } catch (Resources.NotFoundException e) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.theme1));
        }

        return convertView;
    }

}
