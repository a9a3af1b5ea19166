/*
 * A title bar view that inflates its layout into itself and exposes setters and getters for a
 * centre title, left and right texts and up to three side images. Every constructor runs init,
 * which finds the child views by the public id constants; those constants let click handlers tell
 * which child was tapped. The side-view setters make their view visible as they set it, and
 * hideLeftWithRight hides all five side views again. The title is not affected by
 * hideLeftWithRight.
 */
package com.torrizo.app.loansdklib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;

public class TitleLayout extends RelativeLayout {

	public static final int LEFT_IMAGE = R.id.ImageView_Left;
	public static final int RIGHT_IMAGE = R.id.ImageView_Right;
    public static final int RIGHT_IMAGE_TWO = R.id.ImageView_Right_Two;
	public static final int LEFT_TEXT = R.id.TextView_Left_Text;
	public static final int RIGHT_TEXT = R.id.TextView_Right_Text;

	
	private ImageView mImageLeft;
	private ImageView mImageRight;
    private ImageView mImageRightTwo;
	private TextView mTextLeftText;
	private TextView mTextRightText;

    private View mTitleLayoutView;
	private TextView mTextTitle;

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout.
        View view = mInflater.inflate(R.layout.title_layout, this);
        mTextTitle = (TextView) view.findViewById(R.id.TextView_Title);
		mTextLeftText = (TextView) view.findViewById(LEFT_TEXT);
		mTextRightText = (TextView) view.findViewById(RIGHT_TEXT);
		mImageLeft = (ImageView) view.findViewById(LEFT_IMAGE);
		mImageRight = (ImageView) view.findViewById(RIGHT_IMAGE);
        mImageRightTwo = (ImageView) view.findViewById(RIGHT_IMAGE_TWO);
        mTitleLayoutView = view.findViewById(R.id.RelativeLayout_Title);
	}

    public View getTitleLayout() {
        return mTitleLayoutView;
    }

    /**
     * 设置标题文字大小，单位 sp
     * @param size size
     */
    public void setTitleTextSize(int size) {
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * color is an ARGB value passed to setTextColor, not a colour resource id.
     */
    public void setTitle(int title, int color) {
        mTextTitle.setText(title);
        mTextTitle.setTextColor(color);
    }

	public void setTitle(int title) {
        mTextTitle.setText(title);
	}

    /**
     * Unlike the other setters, this one checks the title view for null before using it.
     */
    public void setTitleClickListener(OnClickListener clickListener) {
        if (mTextTitle != null) {
            mTextTitle.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title, int color) {
        mTextTitle.setText(title);
        mTextTitle.setTextColor(color);
    }

	public void setTitle(String title) {
		mTextTitle.setText(title);
	}

	public TextView getLeftText() {
		return mTextLeftText;
	}
	
	/**
	 * The text and image setters make their view visible first, so a view hidden by
	 * hideLeftWithRight comes back on the next set.
	 */
	public void setLeftText(int left) {
		mTextLeftText.setVisibility(View.VISIBLE);
		mTextLeftText.setText(left);
	}
	
	public void setLeftText(String left) {
		mTextLeftText.setVisibility(View.VISIBLE);
		mTextLeftText.setText(left);
	}

	public TextView getRightText() {
		return mTextRightText;
	}
	
	public void setRightText(int right) {
		mTextRightText.setVisibility(View.VISIBLE);
		mTextRightText.setText(right);
	}
	
	public void setRightText(String right) {
		mTextRightText.setVisibility(View.VISIBLE);
		mTextRightText.setText(right);
	}

	public ImageView getLeftImage() {
		return mImageLeft;
	}
	
	/**
	 * left is a drawable resource id; the Drawable overload takes the image itself.
	 */
	public void setLeftImage(int left) {
		mImageLeft.setVisibility(View.VISIBLE);
        mImageLeft.setImageResource(left);
	}
	
	public void setLeftImage(Drawable left) {
		mImageLeft.setVisibility(View.VISIBLE);
		mImageLeft.setImageDrawable(left);
	}

	public ImageView getRightImage() {
		return mImageRight;
	}

    public ImageView getRightImageTwo() {
        return mImageRightTwo;
    }

	public void setRightImage(int right) {
		mImageRight.setVisibility(View.VISIBLE);
        mImageRight.setImageResource(right);
	}
	
	public void setRightImage(Drawable right) {
		mImageRight.setVisibility(View.VISIBLE);
        mImageRight.setImageDrawable(right);
	}

    public void setRightImageTwo(int right) {
        mImageRightTwo.setVisibility(View.VISIBLE);
        mImageRightTwo.setImageResource(right);
    }

    public void setRightImageTwo(Drawable right) {
        mImageRightTwo.setVisibility(View.VISIBLE);
        mImageRightTwo.setImageDrawable(right);
    }

	/**
	 * Uses GONE, not INVISIBLE, so the hidden views take up no space in the layout.
	 */
	public void hideLeftWithRight() {
		mTextLeftText.setVisibility(View.GONE);
		mTextRightText.setVisibility(View.GONE);
		mImageLeft.setVisibility(View.GONE);
		mImageRight.setVisibility(View.GONE);
        mImageRightTwo.setVisibility(View.GONE);
	}
}
