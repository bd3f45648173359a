package com.zendevel.lock.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.lockscreen.R;

/**
 * List adapter for the display-mode choices: each row shows a mode name, and the row at the
 * selected index gets a tinted check mark and highlighted text.
 */
public class ModeAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    Context context;
    String[] modes;
    /**
     * Index of the checked row, set only in the constructor; a value outside 0 to modes.length − 1
     * leaves every row unchecked.
     */
    private int selected;

    public ModeAdapter(Context context, int resource, String[] modes, int selected) {
        super(context, resource, modes);
        this.context = context;
        this.modes = modes;
        this.selected = selected;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set visibility and text colour; skipping
        // either would leave a stale check mark or colour from another position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mode, parent, false);
        }

        TextView titleTv = convertView.findViewById(R.id.item_mode_title);
        ImageView checker = convertView.findViewById(R.id.item_mode_iv);

        titleTv.setText(modes[position]);

        if (selected == position) {
            checker.setVisibility(View.VISIBLE);
            // MULTIPLY tints the check icon by multiplying its pixels with the icon_check colour.
            checker.setColorFilter(context.getResources().getColor(R.color.icon_check), PorterDuff.Mode.MULTIPLY);
            titleTv.setTextColor(context.getResources().getColor(R.color.text_highlight));
        } else {
            checker.setVisibility(View.GONE);
            titleTv.setTextColor(context.getResources().getColor(R.color.text_normal));
        }

        return convertView;
    }
}
