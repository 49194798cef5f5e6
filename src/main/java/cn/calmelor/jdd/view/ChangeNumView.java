/*
 * Inflates a counter layout with plus and minus buttons and a tappable count label, and keeps a
 * count that never goes below 1. Plus and minus clicks work out the next value and pass it to
 * setCount. setCount updates the label and tells the listener only when the value really changes.
 * A tap on the label is forwarded to the listener and leaves the count alone. The minus button's
 * enabled state is adjusted along the way.
 */
package cn.calmelor.jdd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;

public class ChangeNumView extends LinearLayout implements View.OnClickListener {
    private OnChangedCountListener listener;
    /**
     * Starts at 1. The label text is written only by setCount, and only when the new value differs
     * from this field.
     */
    private int mCurrentCount = 1;
    private TextView mCountTextView;
    private ImageView mPlusTextView;
    private ImageView mSubtractTextView;

    public ChangeNumView(Context context) {
        super(context);
        initViews();
    }

    public ChangeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChangeNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the returned view is this layout, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.global_layout_change_num, this, true);
        mCountTextView = (TextView) view.findViewById(R.id.countText);
        mPlusTextView = (ImageView) view.findViewById(R.id.addNumBtn);
        mPlusTextView.setOnClickListener(this);
        mSubtractTextView = (ImageView) view.findViewById(R.id.subNumBtn);
        mSubtractTextView.setOnClickListener(this);
        mCountTextView.setOnClickListener(this);
    }

    public int getCount() {
        return mCurrentCount;
    }

    public void onClick(View v) {
        int currentCount = getCount();
        switch (v.getId()) {
            case R.id.addNumBtn:
                currentCount++;
                if (currentCount > 1) {
                    mSubtractTextView.setEnabled(true);
                }
                setCount(currentCount);
                return;
            // A label tap never changes the count; it is forwarded only when a listener is set.
            case R.id.countText:
                if (listener != null) {
                    this.listener.onChangedCountClick(this);
                    return;
                }
                return;
            case R.id.subNumBtn:
                currentCount--;
                // Pressing minus at 1 gives 0 here, so the button is disabled and the value goes
                // back to 1. setCount then sees no change and fires no callback.
                if (currentCount < 1) {
                    mSubtractTextView.setEnabled(false);
                    currentCount = 1;
                }
                setCount(currentCount);
                return;
            default:
                return;
        }
    }

    /**
     * Values of 0 or below become 1. The listener gets the new value and the previous one, so
     * mCurrentCount must be assigned only after that call. A count above 1 re-enables minus;
     * disabling is left to the minus-click path.
     */
    public void setCount(int count) {
        if (count <= 0) {
            count = 1;
        }
        if (count > 1) {
            mSubtractTextView.setEnabled(true);
        }
        if (mCurrentCount != count) {
            mCountTextView.setText(String.valueOf(count));
            if (listener != null) {
                listener.onCountChanged(count, mCurrentCount, this);
            }
            mCurrentCount = count;
        }
    }

    public void setOnNumChangedListener(OnChangedCountListener l) {
        listener = l;
    }

    public interface OnChangedCountListener {
        void onChangedCountClick(ChangeNumView view);

        void onCountChanged(int newCount, int oldCount, View view);
    }
}
