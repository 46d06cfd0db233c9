package com.jaltemex.melbournefuelprice.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;
import com.jaltemex.melbournefuelprice.model.FuelData;
import com.jaltemex.melbournefuelprice.model.FuelStation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds each FuelData to a price card showing the brand logo, price, address and suburb. Clicks on
 * the card and on its overflow menu are reported by list position.
 */
public class FuelDataCardAdapter extends ArrayAdapter<FuelData> {
    /**
     * Prefix that makes the image paths below load from the app's assets folder.
     */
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

    /**
     * There is only one row layout, so any recycled view can be reused for any position.
     */
    private static final int VIEW_TYPE_NORMAL = 0;

    private static final int VIEW_TYPE_COUNT = 1;

    private OnFuelDataCardClickListener mListener;

    public FuelDataCardAdapter(Context context, List<FuelData> fuelDataList) {
        // Resource id 0 is never used for inflation because getView supplies its own layout.
        super(context, 0, fuelDataList);
    }

    public void setOnFuelDataCardClickListener(OnFuelDataCardClickListener listener) {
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
        // Reuse is safe because every row has the same view type and therefore the same layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fuel_data_card_normal_view, parent, false);
        }

        View rootView = convertView.findViewById(R.id.root_view);
        // Listeners are replaced on every bind. Otherwise a recycled view would report the
        // position it was first bound to.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFuelDataCardClicked(position);
                }
            }
        });

        ImageView brandImage = (ImageView) convertView.findViewById(R.id.brand_image);
        TextView priceText = (TextView) convertView.findViewById(R.id.price);
        TextView addressText = (TextView) convertView.findViewById(R.id.address);
        TextView suburbText = (TextView) convertView.findViewById(R.id.suburb);
        ImageView popupView = (ImageView) convertView.findViewById(R.id.overflow_menu);

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);

                popupMenu.getMenuInflater().inflate(R.menu.fuel_data_card_overflow_menu,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Without a listener the menu click is reported as not consumed.
                        return mListener != null && mListener.onFuelDataCardMenuItemClicked(item,
                                position);
                    }
                });
                popupMenu.show();
            }
        });

        FuelData fuelData = getItem(position);
        FuelStation fuelStation = fuelData.getStation();

        // The logo loads asynchronously from assets. Unmatched or null brands get the generic
        // petrol image.
        Picasso.with(getContext())
                .load(findBrandImageFile(fuelStation.getBrand()))
                .into(brandImage);
        // The price is shown as the bare cents value, for example 1459 rather than 14.59.
        priceText.setText(String.valueOf(fuelData.getPriceInCents()));
        addressText.setText(fuelStation.getAddress());
        // The state is always VIC, giving text such as "Carlton, VIC 3053".
        suburbText.setText(fuelStation.getSuburb().getName() + ", VIC " +
                fuelStation.getSuburb().getPostcode());

        return convertView;
    }

    /**
     * Finds corresponding image file path given the brand of a station.
     *
     * @param brand The fuel station brand.
     * @return The image file path.
     */
    private String findBrandImageFile(String brand) {
        String imageFilePath;

        // Matching is a case-insensitive substring test in this order, and the first hit wins. "BP
        // Connect" gives the BP logo and "Coles Express" the Coles logo. A brand containing
        // several keywords gets the earliest one.
        if (brand == null) {
            imageFilePath = BRAND_DEFAULT_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_BP)) {
            imageFilePath = BRAND_BP_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_CALTEX)) {
            imageFilePath = BRAND_CALTEX_IMAGE_FILE;
        } else if (brand.toLowerCase().contains(BRAND_7_ELEVEN)) {
            // Only the spaced form matches, so "7-Eleven" falls through to the default image.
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
     * Receives card events. Positions are indexes into this adapter, starting from 0.
     */
    public interface OnFuelDataCardClickListener {
        /**
         * Called when the cardView is clicked. The callback will be invoked with the position of
         * the fuel data in the list.
         *
         * @param position The position of the clicked fuel data in the list, starting from 0.
         */
        void onFuelDataCardClicked(int position);

        /**
         * Called when the menu item in the <code>PopupMenu</code> of the menu button on a cardView
         * is clicked. The callback will be invoked with the position of the fuel data in the list.
         *
         * @param menuItem The menu item that was clicked.
         * @param position The position of the corresponding fuel data in the list, starting
         *                 from 0.
         * @return <code>true</code> if the event is consumed, <code>false</code> otherwise.
         */
        boolean onFuelDataCardMenuItemClicked(MenuItem menuItem, int position);
    }
}
