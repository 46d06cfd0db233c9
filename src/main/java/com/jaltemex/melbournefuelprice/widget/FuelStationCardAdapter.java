package com.jaltemex.melbournefuelprice.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds each FuelStation to a card with brand logo, name, address and suburb. It keeps a
 * per-position selection highlight that survives view recycling.
 */
public class FuelStationCardAdapter extends ArrayAdapter<FuelStation> {
    private static final String ASSET_FOLDER = "file:///android_asset/";
    private static final String BRAND_BP = "bp";
    private static final String BRAND_CALTEX = "caltex";
    private static final String BRAND_7_ELEVEN = "7 eleven";
    private static final String BRAND_UNITED = "united";
    private static final String BRAND_COLES = "coles";
    private static final String BRAND_BP_IMAGE_FILE = ASSET_FOLDER + "images/bp.png";
    private static final String BRAND_CALTEX_IMAGE_FILE = ASSET_FOLDER + "images/caltex.png";
    private static final String BRAND_7_ELEVEN_IMAGE_FILE = ASSET_FOLDER + "images/seven_eleven.png";
    private static final String BRAND_UNITED_IMAGE_FILE = ASSET_FOLDER + "images/united.png";
    private static final String BRAND_COLES_IMAGE_FILE = ASSET_FOLDER + "images/coles.png";
    private static final String BRAND_DEFAULT_IMAGE_FILE = ASSET_FOLDER + "images/petrol.png";

    private static final int VIEW_TYPE_NORMAL = 0;

    private static final int VIEW_TYPE_COUNT = 1;

    private OnFuelStationCardClickListener mListener;

    /**
     * Holds one flag per item, indexed by position. Its length must equal getCount(), since
     * getView and setItemSelected index it directly.
     */
    private boolean[] mSelectedFlags;

    public FuelStationCardAdapter(Context context, List<FuelStation> fuelStationList) {
        super(context, 0, fuelStationList);
        // Starts with nothing selected.
        mSelectedFlags = new boolean[fuelStationList.size()];
        // Any data change, including add, remove or clear through this adapter, replaces the flags
        // with a new all-false array. This keeps the length matched to the list but drops every
        // selection.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mSelectedFlags = new boolean[getCount()];
            }
        });
    }

    /**
     * Handlers read mListener when they fire, so a new listener also applies to views already
     * bound.
     */
    public void setOnFuelSiteCardClickListener(OnFuelStationCardClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fuel_site_card_view, parent, false);
        }

        View rootView = convertView.findViewById(R.id.root_view);
        // Listeners are set again on every bind, so a recycled view reports its current position
        // rather than the one it was first bound to.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFuelStationCardClicked(v, position);
                }
            }
        });
        // The long click counts as handled only when a listener exists. Otherwise returning false
        // leaves it unhandled for the system.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean consumed = false;

                if (mListener != null) {
                    mListener.onFuelStationCardLongClicked(view, position);
                    consumed = true;
                }

                return consumed;
            }
        });

        ImageView brandImage = (ImageView) convertView.findViewById(R.id.brand_image);
        TextView nameText = (TextView) convertView.findViewById(R.id.name);
        TextView addressText = (TextView) convertView.findViewById(R.id.address);
        TextView suburbText = (TextView) convertView.findViewById(R.id.suburb);
        View highlightView = convertView.findViewById(R.id.highlight_layer);
        ImageView popupView = (ImageView) convertView.findViewById(R.id.overflow_menu);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);

                popupMenu.getMenuInflater().inflate(R.menu.fuel_site_card_overflow_menu,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Without a listener the menu click is reported as not consumed.
                        return mListener != null && mListener.onFuelStationCardMenuItemClicked
                                (item, position);
                    }
                });
                popupMenu.show();
            }
        });

        FuelStation station = getItem(position);

        // The logo is chosen by findBrandImageFile and loaded asynchronously from assets.
        Picasso.with(getContext())
                .load(findBrandImageFile(station.getBrand()))
                .into(brandImage);
        nameText.setText(station.getName());
        addressText.setText(station.getAddress());
        // The state is always VIC, for example "Carlton, VIC 3053".
        suburbText.setText(station.getSuburb().getName() + ", VIC " +
                station.getSuburb().getPostcode());

        // The highlight is set both ways on each bind, because a recycled view may still show
        // another row's highlight.
        if (mSelectedFlags[position]) {
            highlightView.setVisibility(View.VISIBLE);
        } else {
            highlightView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Set the selected item shown in different color.
     *
     * @param view     The outer most view of the item layout.
     * @param position The position of the item.
     * @param selected <code>true</code> if the item is selected, <code>false</code> otherwise.
     */
    public void setItemSelected(View view, int position, boolean selected) {
        // position must be within 0 to getCount() - 1. The view is updated directly, because
        // notifyDataSetChanged would reset every flag through the observer above.
        mSelectedFlags[position] = selected;
        // view may be null. The stored flag is then applied when the row is next bound.
        setViewSelected(view, selected);
    }

    /**
     * Finds corresponding image file path given the brand of a station.
     *
     * @param brand The fuel station brand.
     * @return The image file path.
     */
    private String findBrandImageFile(String brand) {
        String imageFilePath;

        // This is a case-insensitive substring match, and the first hit wins in this order. "BP
        // Connect" maps to bp.png, and any brand containing "bp" beats later keywords. Null and
        // unmatched brands get petrol.png.
        if (brand == null) {
            imageFilePath = BRAND_DEFAULT_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_BP)) {
            imageFilePath = BRAND_BP_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_CALTEX)) {
            imageFilePath = BRAND_CALTEX_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_7_ELEVEN)) {
            imageFilePath = BRAND_7_ELEVEN_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_UNITED)) {
            imageFilePath = BRAND_UNITED_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_COLES)) {
            imageFilePath = BRAND_COLES_IMAGE_FILE;
        } else {
            imageFilePath = BRAND_DEFAULT_IMAGE_FILE;
        }

        return imageFilePath;
    }

    /**
     * Set the associated view with item selected or unselected.
     *
     * @param view     The view associated with an item.
     * @param selected <code>true</code> if the item is selected, <code>false</code> otherwise.
     */
    private void setViewSelected(View view, boolean selected) {
        // A null view is ignored, and only the stored flag takes effect.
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
     * Receives card events with positions that index this adapter from 0. The view passed to the
     * click and long-click callbacks is the card's root_view.
     */
    public interface OnFuelStationCardClickListener {
        /**
         * Called when the cardView is clicked. The callback will be invoked by the position of the
         * station in the list of fuel station cards.
         *
         * @param view     The outer most view of the item layout.
         * @param position The position of the clicked fuel station in the list starts from 0.
         */
        void onFuelStationCardClicked(View view, int position);

        /**
         * Called when the cardView is long clicked. The callback will be invoked by the position
         * of the station in the list of fuel station cards.
         *
         * @param view     The outer most view of the item layout.
         * @param position The position of the long clicked fuel station in the list starts from 0.
         */
        void onFuelStationCardLongClicked(View view, int position);

        /**
         * Called when the menu item in the <code>PopupMenu</code> of the menu button on a cardView
         * is clicked. The callback will be invoked at the position in the list of the specific
         * station.
         *
         * @param menuItem The menu item that was clicked.
         * @param position The position of the corresponding fuel station in the list starts
         *                 from 0.
         * @return <code>true</code> if the event is consumed, <code>false</code> otherwise.
         */
        boolean onFuelStationCardMenuItemClicked(MenuItem menuItem, int position);
    }
}
