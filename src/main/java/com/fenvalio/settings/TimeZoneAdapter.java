package com.fenvalio.settings;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvalio.jsonmodels.dashboard.Timezone;
import com.fenvalio.preferences.PreferenceHelper;

import java.util.ArrayList;

/**
 * Spinner adapter over the available time zones. The closed spinner and the drop-down rows both
 * use the given layout, whose root is the TextView that shows the time zone's label.
 */
public class TimeZoneAdapter extends ArrayAdapter<Timezone> {

    private final LayoutInflater inflater;
    private final int resource;

    public TimeZoneAdapter(Activity activity, int resource, ArrayList<Timezone> timezones, Resources res) {
        super(activity, resource, timezones);
        this.inflater = activity.getLayoutInflater();
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) inflater.inflate(resource, parent, false);
        }
        row.setText(getItem(position).getLabel());
        return row;
    }

    /**
     * Index of the user's current time zone, matched by comparing its delta with the stored
     * PreferenceHelper.USER_TIME_ZONE_VAL; 0 when no zone matches.
     */
    public int getPosition() {
        for (int i = 0; i < getCount(); i++) {
            if (("" + getItem(i).getDelta()).equals(PreferenceHelper.USER_TIME_ZONE_VAL)) {
                return i;
            }
        }
        return 0;
    }
}
