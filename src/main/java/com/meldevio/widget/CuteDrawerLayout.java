/*
 * Wraps a DrawerLayout whose drawer panel and list are located after inflation and filled from
 * primary and secondary CuteDrawerAction lists. setupContent creates the adapter and click
 * handling, so it must run before updateContent. The open, close and state helpers all act on the
 * container found in onFinishInflate. Clicking a list row looks up its action, hands it to the
 * registered listener and then closes the drawer.
 */
package com.meldevio.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldevio.R;

import java.util.List;

public class CuteDrawerLayout extends DrawerLayout {

    private CuteDrawerAdapter mAdapter;
    private View mDrawerContainer;
    private ListView mDrawerList;
    private CuteDrawerContentClickListener mContentClickListener;

    public CuteDrawerLayout(Context context) {
        this(context, null);
    }

    public CuteDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuteDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The shadow drawable is drawn along the start edge, where the drawer slides in.
        setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must exist in the inflated children; they are looked up here because the
        // children are not yet attached in the constructors.
        mDrawerContainer = findViewById(R.id.cute_drawer_container);
        mDrawerList = (ListView) mDrawerContainer.findViewById(R.id.cute_drawer_list);
    }

    public void setupContent(List<CuteDrawerAction> primaryActionList,
                             List<CuteDrawerAction> secondaryActionList,
                             CuteDrawerContentClickListener onDrawerActionClickListener,
                             boolean hasHeaderView) {
        // Primary and secondary lists and the header flag go to the adapter, which maps list
        // positions to actions.
        mAdapter = new CuteDrawerAdapter(getContext(), primaryActionList, secondaryActionList, hasHeaderView);
        mDrawerList.setAdapter(mAdapter);
        mContentClickListener = onDrawerActionClickListener;
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContentClickListener != null) {
                    CuteDrawerAction drawerAction = (CuteDrawerAction) mAdapter.getItem(position);
                    // Rows whose position maps to no action are ignored, and the drawer stays
                    // open.
                    if (drawerAction != null) {
                        mContentClickListener.onDrawerActionClicked(drawerAction);
                        // The drawer closes only after the listener has been notified.
                        closeDrawer();
                    }
                }
            }
        });
    }

    /**
     * This requires setupContent to have run first, since mAdapter is created there.
     */
    public void updateContent(List<CuteDrawerAction> primaryActionList, List<CuteDrawerAction> secondaryActionList) {
        mAdapter.updateContent(primaryActionList, secondaryActionList);
    }

    /**
     * These overloads bind DrawerLayout's view-taking methods to the drawer container.
     */
    public boolean isDrawerOpen() {
        return isDrawerOpen(mDrawerContainer);
    }

    public void openDrawer() {
        openDrawer(mDrawerContainer);
    }

    public void closeDrawer() {
        closeDrawer(mDrawerContainer);
    }

    /**
     * Holds the immutable text, icon, active icon, active text colour resource, activity value,
     * type and tag of one drawer row; PRIMARY and SECONDARY are the declared type values.
     */
    public static class CuteDrawerAction {

        public static final int PRIMARY = 0;
        public static final int SECONDARY = 1;

        public static final int ACTIVE = 0;
        public static final int INACTIVE = 1;

        private final String mActionText;
        private final int mIconResId;
        private final int mActiveIconResId;
        private final int mActiveTextColorResId;
        private final int mActivity;
        private final String mTag;
        private final int mType;

        public CuteDrawerAction(String actionText,
                                int iconResId,
                                int activeIconResId,
                                int activeTextColorResId,
                                int activity,
                                int type,
                                String tag) {
            mActionText = actionText;
            mIconResId = iconResId;
            mActiveIconResId = activeIconResId;
            mActiveTextColorResId = activeTextColorResId;
            mActivity = activity;
            mType = type;
            mTag = tag;
        }

        public String getActionText() {
            return mActionText;
        }

        public int getIconResId() {
            return mIconResId;
        }

        public int getActiveIconResId() {
            return mActiveIconResId;
        }

        public int getActiveTextColorResId() {
            return mActiveTextColorResId;
        }

        public int getActivity() {
            return mActivity;
        }

        public String getTag() {
            return mTag;
        }

        public int getType() {
            return mType;
        }

    }

    /**
     * The callback receives the action of the clicked row and is called just before the drawer
     * closes.
     */
    public interface CuteDrawerContentClickListener {
        void onDrawerActionClicked(CuteDrawerAction action);
    }

}
