package com.jaltemex.melbournefuelprice.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelLocation;

import java.util.List;

/**
 * The adapter for showing location cards.
 */
public class LocationCardAdapter extends ArrayAdapter<FuelLocation> {
    /**
     * Rows use distinct top, middle and bottom layouts. Values must stay within 0 to
     * VIEW_TYPE_COUNT - 1.
     */
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_BOTTOM = 2;

    private static final int VIEW_TYPE_COUNT = 3;

    private OnLocationCardClickListener mListener;

    private boolean[] mSelectedFlags;

    /**
     * Class constructor specifying the list data.
     *
     * @param context      The application context.
     * @param locationList The list of fuel locations.
     */
    public LocationCardAdapter(Context context, List<FuelLocation> locationList) {
        super(context, 0, locationList);

        // Holds one selection flag per location, indexed by position, and starts with nothing
        // selected.
        mSelectedFlags = new boolean[locationList.size()];
        // Any data change replaces the flags with a new all-false array sized to getCount(). This
        // keeps indexes in range but clears every selection.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mSelectedFlags = new boolean[getCount()];
            }
        });
    }

    public void setOnLocationCardClickListener(OnLocationCardClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Position 0 is checked first, so a single-item list uses the top layout and never the
        // bottom one. With three items the rows are top, normal, bottom.
        if (position == 0) {
            viewType = VIEW_TYPE_TOP;
        } else if (position == getCount() - 1) {
            viewType = VIEW_TYPE_BOTTOM;
        } else {
            viewType = VIEW_TYPE_NORMAL;
        }

        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int layoutId;
        int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_TOP:
                layoutId = R.layout.location_card_top_view;
                break;
            case VIEW_TYPE_BOTTOM:
                layoutId = R.layout.location_card_bottom_view;
                break;
            default:
                layoutId = R.layout.location_card_normal_view;
        }

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused without inflating layoutId. This relies on the list recycling
        // views only within the same view type.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }

        TextView nameText = (TextView) convertView.findViewById(R.id.name);
        TextView postcodeText = (TextView) convertView.findViewById(R.id.postcode);

        // The highlight is applied both ways because a recycled view may still carry another row's
        // highlight.
        if (mSelectedFlags[position]) {
            setViewSelected(convertView, true);
        } else {
            setViewSelected(convertView, false);
        }

        FuelLocation fuelLocation = getItem(position);

        nameText.setText(fuelLocation.getName());
        postcodeText.setText(fuelLocation.getPostcode());

        // Listeners are reset on each bind so the reported position is current. Here they sit on
        // the whole item view, which is the view passed to the callbacks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLocationCardClicked(v, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLocationCardLongClicked(v, position);
                }

                // The long press is always consumed, even without a listener, so it never also
                // triggers a click.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Sets the selected item shown in different color.
     *
     * @param view     The outer most view of the item layout.
     * @param position The position of the item.
     * @param selected <code>true</code> if the item is selected, <code>false</code> otherwise.
     */
    public void setItemSelected(View view, int position, boolean selected) {
        // position must be within 0 to getCount() - 1. The view is updated directly, because
        // notifyDataSetChanged would clear all flags through the observer.
        mSelectedFlags[position] = selected;
        setViewSelected(view, selected);
    }

    /**
     * Set the associated view with item selected or unselected.
     *
     * @param view     The view associated with an item.
     * @param selected <code>true</code> if the item is selected, <code>false</code> otherwise.
     */
    private void setViewSelected(View view, boolean selected) {
        if (view != null) {
            View highlightLayer = view.findViewById(R.id.highlight_layer);

            if (selected) {
                highlightLayer.setVisibility(View.VISIBLE);
            } else {
                highlightLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback for location card item click event.
     */
    public interface OnLocationCardClickListener {
        /**
         * Called when the cardView is clicked.  The callback will be invoked by the position of the
         * location in the list of location cards.
         *
         * @param view The outer most view of the item layout.
         * @param position The position of the clicked location in the list starts from 0.
         */
        void onLocationCardClicked(View view, int position);
        /**
         * Called when the cardView is long clicked.  The callback will be invoked by the position
         * of the location in the list of location cards.
         *
         * @param view The outer most view of the item layout.
         * @param position The position of the long clicked location in the list starts from 0.
         */
        void onLocationCardLongClicked(View view, int position);
    }
}
