package com.jaltemex.melbournefuelprice.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltemex.melbournefuelprice.R;

/**
 * The view that shows the loading progress or the load result message.
 */
public class LoadView extends RelativeLayout {
    /**
     * While the view is shown, exactly one of the progress bar and this result layout is visible.
     */
    private RelativeLayout mLoadResultLayout;
    private ProgressBar mProgressBar;
    private ImageView mImageView;
    private TextView mMessageView;
    /**
     * Holds the return of inflate with attachToRoot true, which is this view itself, so hiding it
     * hides the whole LoadView.
     */
    private View mView;

    /**
     * Class constructor specifying the view's parent.
     *
     * @param context The activity that the view will be shown in.
     */
    public LoadView(Context context) {
        // All constructors share initView, so the layout is built the same way whether the view is
        // created in code or from XML.
        super(context);
        initView();
    }

    /**
     * Class constructor specifying the view's parent.
     *
     * @param context The activity that the view will be shown in.
     * @param attrs   The attributes assigned to the view.
     */
    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Class constructor specifying the view's parent.
     *
     * @param context      The activity that the view will be shown in.
     * @param attrs        The attributes assigned to the view.
     * @param defStyleAttr The default style to apply to this view. If 0, no style
     *                     will be applied (beyond what is included in the theme). This may either
     *                     be an attribute resource, whose value will be retrieved from the current
     *                     theme, or an explicit style resource.
     */
    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Initialises the view.
     */
    private void initView() {
        // Adds the load_view layout as children of this view. The findViewById calls below search
        // those children and must run after it.
        mView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_view, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mLoadResultLayout = (RelativeLayout) findViewById(R.id.load_result_layout);
        mImageView = (ImageView) findViewById(R.id.image);
        mMessageView = (TextView) findViewById(R.id.message);
    }

    /**
     * Shows the loading progress bar.
     */
    public void setLoading() {
        // Every state setter makes the view visible again, since setLoadSucceed hides it.
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The image and message keep their last content, but stay hidden inside the hidden result
        // layout.
        mLoadResultLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the location providers not found message.
     */
    public void setLocationProvidersNotFound() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        // Each result state sets its own image and message, so calling another state setter fully
        // replaces the previous one.
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_location_providers));
        // The image and message are made visible explicitly rather than relying on their initial
        // state.
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_location_providers);
        mMessageView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the address not found message.
     */
    public void setAddressNotFound() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_address));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_address);
        mMessageView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the network not connected message.
     */
    public void setNetworkNotConnected() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_network));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_network);
        mMessageView.setVisibility(View.VISIBLE);

    }

    /**
     * Sets the feed content not found message.
     */
    public void setFeedContentNotFound() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_feed_content));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_feed_content);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the feed not found message.
     */
    public void setFeedNotFound() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_feed));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_feed);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the fuel type not selected message.
     */
    public void setFuelTypeNotSelected() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_fuel_type));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_fuel_type);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the state not in Victoria message.
     */
    public void setStateNotInVIC() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadResultLayout.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ic_empty_state));
        mImageView.setVisibility(View.VISIBLE);
        mMessageView.setText(R.string.empty_state);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the view when the loading succeeded.
     */
    public void setLoadSucceed() {
        // Hides this view itself, covering every state. The next state setter shows it again.
        mView.setVisibility(View.GONE);
    }
}
