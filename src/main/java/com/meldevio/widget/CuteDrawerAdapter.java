/*
 * Supplies list rows from two lists of CuteDrawerLayout.CuteDrawerAction, with an optional account
 * header. Rows are flattened into one position space in a fixed order: the account row and its
 * separator when mShowAccount is set, then primary actions, then a separator that appears only
 * when both lists are non-empty, then secondary actions. getCount, getItemType and the two
 * convert…Position methods each compute that layout separately, so changing it means changing all
 * four together. getView picks a builder by row type, and each builder reuses convertView when one
 * is handed back. updateContent swaps the lists and calls notifyDataSetChanged.
 */
package com.meldevio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldevio.R;

import java.util.ArrayList;
import java.util.List;

class CuteDrawerAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct types 0..6 returned for valid rows, because an AdapterView
     * sizes its recycling by getViewTypeCount and expects each type below it.
     */
    private static final int TYPE_COUNT = 7;

    /**
     * Returned by getItemType only for positions outside 0..getCount()-1; getItem and getView then
     * yield null.
     */
    private static final int TYPE_INVALID = -1;
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_ACCOUNT_BOTTOM_SEPARATOR = 1;
    /**
     * Active and inactive primary rows are separate types because they inflate different layouts,
     * so a recycled convertView comes from a row with the same layout.
     */
    private static final int TYPE_PRIMARY_ACTION_ACTIVE = 2;
    private static final int TYPE_PRIMARY_ACTION_INACTIVE = 3;
    private static final int TYPE_SECONDARY_ACTION_TOP_SEPARATOR = 4;
    /**
     * Secondary active and inactive rows share one layout but still count as separate types.
     */
    private static final int TYPE_SECONDARY_ACTION_ACTIVE = 5;
    private static final int TYPE_SECONDARY_ACTION_INACTIVE = 6;

    /**
     * Owned by the adapter: the constructor and updateContent copy the caller's elements in, so
     * later edits to the caller's list are not seen until updateContent.
     */
    private List<CuteDrawerLayout.CuteDrawerAction> mPrimaryActionList = new ArrayList<CuteDrawerLayout.CuteDrawerAction>();
    private List<CuteDrawerLayout.CuteDrawerAction> mSecondaryActionList
            = new ArrayList<CuteDrawerLayout.CuteDrawerAction>();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Set only in the constructor. When true it adds two leading rows, but only if at least one
     * list has entries.
     */
    private boolean mShowAccount;

    /**
     * A null list leaves the matching field empty, the same as passing an empty list.
     */
    public CuteDrawerAdapter(Context context, List<CuteDrawerLayout.CuteDrawerAction> primaryActionList,
                             List<CuteDrawerLayout.CuteDrawerAction> secondaryActionList, boolean showAccount) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        if (primaryActionList != null) {
            mPrimaryActionList.clear();
            mPrimaryActionList.addAll(primaryActionList);
        }

        if (secondaryActionList != null) {
            mSecondaryActionList.clear();
            mSecondaryActionList.addAll(secondaryActionList);
        }

        mShowAccount = showAccount;
    }

    /**
     * Example with the account shown, 3 primary and 2 secondary actions: 2 + 3 + 1 + 2 = 8 rows;
     * without the account it is 3 + 1 + 2 = 6. If either list is empty the separator row is
     * dropped, and if both are empty the count is 0, so the account rows are not shown either.
     */
    @Override
    public int getCount() {
        int totalCount = 0;

        if (mPrimaryActionList.size() == 0) {
            if (mSecondaryActionList.size() != 0) {
                if (mShowAccount) {
                    totalCount = 2 + mSecondaryActionList.size();
                } else {
                    totalCount = mSecondaryActionList.size();
                }
            }
        } else if (mSecondaryActionList.size() != 0) {
            if (mShowAccount) {
                totalCount = 2 + mPrimaryActionList.size()
                        + 1 + mSecondaryActionList.size();
            } else {
                totalCount = mPrimaryActionList.size()
                        + 1 + mSecondaryActionList.size();
            }
        } else {
            if (mShowAccount) {
                totalCount = 2 + mPrimaryActionList.size();
            } else {
                totalCount = mPrimaryActionList.size();
            }
        }

        return totalCount;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The type is read from each action's getActivity() at call time, so the same position can
     * change type between calls.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    /**
     * Returns the CuteDrawerAction for action rows, and null for the account row, both separators
     * and out-of-range positions, which match no case.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;

        switch (getItemViewType(position)) {
            case TYPE_PRIMARY_ACTION_ACTIVE:
            case TYPE_PRIMARY_ACTION_INACTIVE: {
                int convertedPosition = convertPrimaryPosition(position);
                object = mPrimaryActionList.get(convertedPosition);
                break;
            }
            case TYPE_SECONDARY_ACTION_ACTIVE:
            case TYPE_SECONDARY_ACTION_INACTIVE: {
                int convertedPosition = convertSecondaryPosition(position);
                object = mSecondaryActionList.get(convertedPosition);
                break;
            }
        }

        return object;
    }

    /**
     * Ids are just positions, so an id does not stay with an action when the lists change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for out-of-range positions instead of throwing. Action rows fetch their action
     * through getItem, which repeats the type lookup and the position conversion.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (position >= 0 && position < getCount()) {
            switch (getItemType(position)) {
                case TYPE_ACCOUNT:
                    view = getAccountView(convertView, parent);
                    break;
                case TYPE_ACCOUNT_BOTTOM_SEPARATOR:
                    view = getAccountBottomSeparatorView(convertView, parent);
                    break;
                case TYPE_PRIMARY_ACTION_ACTIVE:
                case TYPE_PRIMARY_ACTION_INACTIVE: {
                    CuteDrawerLayout.CuteDrawerAction cuteDrawerAction
                            = (CuteDrawerLayout.CuteDrawerAction) getItem(position);
                    view = getPrimaryActionView(convertView, parent, cuteDrawerAction);
                    break;
                }
                case TYPE_SECONDARY_ACTION_TOP_SEPARATOR:
                    view = getSecondaryTopActionView(convertView, parent);
                    break;
                case TYPE_SECONDARY_ACTION_ACTIVE:
                case TYPE_SECONDARY_ACTION_INACTIVE: {
                    CuteDrawerLayout.CuteDrawerAction cuteDrawerAction
                            = (CuteDrawerLayout.CuteDrawerAction) getItem(position);
                    view = getSecondaryActionView(convertView, parent, cuteDrawerAction);
                    break;
                }
            }
        }

        return view;
    }

    /**
     * A null argument keeps that list as it was, so one list can be replaced alone; to empty a
     * list, pass an empty list. notifyDataSetChanged runs even when both arguments are null.
     */
    public void updateContent(List<CuteDrawerLayout.CuteDrawerAction> primaryActionList,
                               List<CuteDrawerLayout.CuteDrawerAction> secondaryActionList) {
        if (primaryActionList != null) {
            mPrimaryActionList.clear();
            mPrimaryActionList.addAll(primaryActionList);
        }

        if (secondaryActionList != null) {
            mSecondaryActionList.clear();
            mSecondaryActionList.addAll(secondaryActionList);
        }

        notifyDataSetChanged();
    }

    /**
     * Must agree with getCount and both convert methods on the row order. An action whose
     * getActivity() is ACTIVE gets the ACTIVE type, and any other value gets INACTIVE.
     */
    private int getItemType(int position) {
        int itemType = TYPE_INVALID;

        if (position >= 0 && position < getCount()) {
            // Only secondary actions: there is no separator row, so secondary rows follow the
            // optional account rows directly.
            if (mPrimaryActionList.size() == 0) {
                if (mSecondaryActionList.size() != 0) {
                    if (mShowAccount) {
                        if (position == 0) {
                            itemType = TYPE_ACCOUNT;
                        } else if (position == 1) {
                            itemType = TYPE_ACCOUNT_BOTTOM_SEPARATOR;
                        } else {
                            int convertedPosition = convertSecondaryPosition(position);
                            CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mSecondaryActionList.get(convertedPosition);
                            if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                itemType = TYPE_SECONDARY_ACTION_ACTIVE;
                            } else {
                                itemType = TYPE_SECONDARY_ACTION_INACTIVE;
                            }
                        }
                    } else {
                        int convertedPosition = convertSecondaryPosition(position);
                        CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mSecondaryActionList.get(convertedPosition);
                        if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                            itemType = TYPE_SECONDARY_ACTION_ACTIVE;
                        } else {
                            itemType = TYPE_SECONDARY_ACTION_INACTIVE;
                        }
                    }
                }
            } else {
                // Only primary actions: the same shape as the branch above, using the primary
                // list.
                if (mSecondaryActionList.size() == 0) {
                    if (mShowAccount) {
                        if (position == 0) {
                            itemType = TYPE_ACCOUNT;
                        } else if (position == 1) {
                            itemType = TYPE_ACCOUNT_BOTTOM_SEPARATOR;
                        } else {
                            int convertedPosition = convertPrimaryPosition(position);
                            CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mPrimaryActionList.get(convertedPosition);
                            if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                itemType = TYPE_PRIMARY_ACTION_ACTIVE;
                            } else {
                                itemType = TYPE_PRIMARY_ACTION_INACTIVE;
                            }
                        }
                    } else {
                        int convertedPosition = convertPrimaryPosition(position);
                        CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mPrimaryActionList.get(convertedPosition);
                        if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                            itemType = TYPE_PRIMARY_ACTION_ACTIVE;
                        } else {
                            itemType = TYPE_PRIMARY_ACTION_INACTIVE;
                        }
                    }
                } else {
                    if (mShowAccount) {
                        if (position == 0) {
                            itemType = TYPE_ACCOUNT;
                        } else if (position == 1) {
                            itemType = TYPE_ACCOUNT_BOTTOM_SEPARATOR;
                        } else {
                            // Primary rows occupy positions 2 through size + 1. With 3 primary
                            // actions they are 2, 3 and 4, so position 5 is the separator and 6
                            // onward are secondary.
                            if (position < mPrimaryActionList.size() + 2) {
                                int convertedPosition = convertPrimaryPosition(position);
                                CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mPrimaryActionList.get(convertedPosition);
                                if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                    itemType = TYPE_PRIMARY_ACTION_ACTIVE;
                                } else {
                                    itemType = TYPE_PRIMARY_ACTION_INACTIVE;
                                }
                            } else if (position == mPrimaryActionList.size() + 2) {
                                itemType = TYPE_SECONDARY_ACTION_TOP_SEPARATOR;
                            } else {
                                int convertedPosition = convertSecondaryPosition(position);
                                CuteDrawerLayout.CuteDrawerAction cuteDrawerAction
                                        = mSecondaryActionList.get(convertedPosition);
                                if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                    itemType = TYPE_SECONDARY_ACTION_ACTIVE;
                                } else {
                                    itemType = TYPE_SECONDARY_ACTION_INACTIVE;
                                }
                            }
                        }
                    } else {
                        // Without the account rows everything shifts down by 2: primary rows are 0
                        // to size - 1 and the separator sits at size.
                        if (position < mPrimaryActionList.size()) {
                            int convertedPosition = convertPrimaryPosition(position);
                            CuteDrawerLayout.CuteDrawerAction cuteDrawerAction = mPrimaryActionList.get(convertedPosition);
                            if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                itemType = TYPE_PRIMARY_ACTION_ACTIVE;
                            } else {
                                itemType = TYPE_PRIMARY_ACTION_INACTIVE;
                            }
                        } else if (position == mPrimaryActionList.size()) {
                            itemType = TYPE_SECONDARY_ACTION_TOP_SEPARATOR;
                        } else {
                            int convertedPosition = convertSecondaryPosition(position);
                            CuteDrawerLayout.CuteDrawerAction cuteDrawerAction
                                    = mSecondaryActionList.get(convertedPosition);
                            if (cuteDrawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
                                itemType = TYPE_SECONDARY_ACTION_ACTIVE;
                            } else {
                                itemType = TYPE_SECONDARY_ACTION_INACTIVE;
                            }
                        }
                    }
                }
            }
        }

        return itemType;
    }

    /**
     * The account layout has no data bound to it here, so a recycled view is returned unchanged.
     */
    private View getAccountView(View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.cute_drawer_account, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

    private View getAccountBottomSeparatorView(View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.cute_drawer_account_bottom_separator, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

    /**
     * Binds one primary action into a TextView. Active actions use the active layout, their active
     * icon and their active text colour, falling back to R.color.cute_drawer_item_color when that
     * colour id is 0. Inactive actions use the regular layout, their normal icon and always the
     * default colour. An icon resource id of 0 means no icon.
     */
    private View getPrimaryActionView(View convertView,
                                      ViewGroup parent,
                                      CuteDrawerLayout.CuteDrawerAction drawerAction) {
        int resId;
        Drawable drawable = null;
        int color;
        TextView textView = null;

        if (drawerAction.getActivity() == CuteDrawerLayout.CuteDrawerAction.ACTIVE) {
            resId = R.layout.cute_drawer_primary_action_active;

            if (drawerAction.getActiveIconResId() != 0) {
                drawable = mContext.getResources().getDrawable(drawerAction.getActiveIconResId());
            }

            if (drawerAction.getActiveTextColorResId() != 0) {
                color = mContext.getResources().getColor(drawerAction.getActiveTextColorResId());
            } else {
                color = mContext.getResources().getColor(R.color.cute_drawer_item_color);
            }
        } else {
            resId = R.layout.cute_drawer_primary_action_regular;

            if (drawerAction.getIconResId() != 0) {
                drawable = mContext.getResources().getDrawable(drawerAction.getIconResId());
            }

            color = mContext.getResources().getColor(R.color.cute_drawer_item_color);
        }

        if (convertView == null) {
            // The inflated layout's root must itself be a TextView, or this cast fails.
            textView = (TextView) mInflater.inflate(resId, parent, false);
        } else {
            textView = (TextView) convertView;
        }

        // Text, colour and icon are set on every call, including a null icon, so nothing carries
        // over from the action that last used a recycled view.
        textView.setText(drawerAction.getActionText());
        textView.setTextColor(color);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        return textView;
    }

    /**
     * Secondary rows show only the action's text; the icon, the colour ids and the activity state
     * are not used. The layout root must be a TextView.
     */
    private View getSecondaryActionView(View convertView,
                                        ViewGroup parent,
                                        CuteDrawerLayout.CuteDrawerAction drawerAction) {
        View view = null;
        TextView textView = null;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.cute_drawer_secondary_action_regular, parent, false);
        } else {
            view = convertView;
        }

        textView = (TextView) view;
        textView.setText(drawerAction.getActionText());

        return view;
    }

    /**
     * Separator row between the two lists, reused unchanged when recycled.
     */
    private View getSecondaryTopActionView(View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.cute_drawer_secondary_actions_top_separator, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

    /**
     * Maps a flat position to an index in mPrimaryActionList by removing the two account rows when
     * they are shown; position 4 with the account gives index 2. Positions outside the primary
     * range throw IllegalArgumentException. This also covers an empty primary list, since then no
     * position qualifies.
     */
    private int convertPrimaryPosition(int position) {
        int accountAdjustOffset = 0;
        if (mShowAccount) {
            accountAdjustOffset = 2;
        }

        if (position < accountAdjustOffset ||
                position >= mPrimaryActionList.size() + accountAdjustOffset) {
            throw new IllegalArgumentException("action in position "
                    + position + " is not a primary action");
        }

        return position - accountAdjustOffset;
    }

    /**
     * Maps a flat position to an index in mSecondaryActionList. When primary actions exist,
     * secondary rows start after the account rows, the primaries and the separator: with the
     * account and 3 primaries, position 6 gives 6 - 3 - 2 - 1 = 0. Without primaries there is no
     * separator, so only the account offset is removed.
     */
    private int convertSecondaryPosition(int position) {
        int convertedPosition = 0;
        int accountAdjustOffset = 0;

        if (mShowAccount) {
            accountAdjustOffset = 2;
        }

        // An empty secondary list has no valid position, so it is rejected before the range
        // checks.
        if (mSecondaryActionList.size() == 0) {
            throw new IllegalArgumentException("action in position "
                    + position + " is not a secondary action");
        }

        if (mPrimaryActionList.size() == 0) {
            if (position < accountAdjustOffset ||
                    position >= mSecondaryActionList.size() + accountAdjustOffset) {
                throw new IllegalArgumentException("action in position "
                        + position + " is not a secondary action");
            }
            convertedPosition = position - accountAdjustOffset;
        } else {
            // The lower bound is the first secondary row, one past the separator; the upper bound
            // equals getCount() in this layout.
            if (position < mPrimaryActionList.size() + accountAdjustOffset + 1 ||
                    position >= mPrimaryActionList.size() + accountAdjustOffset + 1 + mSecondaryActionList.size()) {
                throw new IllegalArgumentException("action in position "
                        + position + " is not a secondary action");
            }
            convertedPosition = position - mPrimaryActionList.size() - accountAdjustOffset - 1;
        }

        return convertedPosition;
    }
}
