/*
 * A bottom-anchored dialog that builds a vertical stack of tappable text rows from a list and
 * reports taps by row index. The constructor inflates the layout, and initialView finds the
 * container, the title and cancel views and loads the default row and divider colours. A setXData
 * method then creates one TextView per item, tagged with its position, plus 1-pixel dividers
 * between rows. Every row sends its click to onClick, which passes the view and index to the
 * registered OnMultiButtonClickListener. The colour setters only affect rows created after they
 * are called.
 */
package com.torrizo.app.loansdklib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;
import com.torrizo.app.loansdklib.utils.CommonMethod;
import com.torrizo.app.loansdklib.utils.LogUtils;

import java.util.List;

public class BottomMultiButtonDialog extends Dialog implements android.view.View.OnClickListener {
	
	public static final String TAG = "BottomMultiButtonDialog";

    /**
     * View.setTag(int, Object) needs an id resource as its key, so the container's id is reused as
     * the key for the extra value stored by setIntegerData.
     */
    public static final int MULTI_TAG = R.id.LinearLayout_Multi_Button;

	/**
	 * Cancel clicks go straight to this listener through the cancel TextView; they never reach
	 * onClick or the multi-button listener.
	 */
	public interface OnCancelClickListener extends android.view.View.OnClickListener {
		
	}
	public void setOnCancelClickListener(OnCancelClickListener listener) {
		mTextCancelButton.setOnClickListener(listener);
	}
	
	public interface OnMultiButtonClickListener {
		
		/**
		 * which is the item's position in the list last passed to a setXData method, starting at
		 * 0.
		 */
		void onMultiClick(View buttonId, int which);
		
	}
	
	public void setOnMultiButtonClickListener(OnMultiButtonClickListener onMultiButtonClickListener) {
		this.mOnMultiButtonClickListener = onMultiButtonClickListener;
	}

    private LinearLayout mLinearMultiButton;

    private TextView mTextCancelButton;
	private TextView mTextTitle;
	private OnMultiButtonClickListener mOnMultiButtonClickListener;
	private List<String> mStrList;
	private List<Integer> mIntList;
    private List<SpannableStringBuilder> mSSBList;
	
	private Context context;
	
	private int mContentColor;
	private int mCancelColor;
	
	/**
	 * setContentView must come before initialView, because initialView looks the child views up in
	 * that layout.
	 */
	public BottomMultiButtonDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		setContentView(R.layout.dialog_multi_button_bottom);
		Window window = getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
		// initialView later sets alpha to 1f, which replaces the 0.9f set here.
		lp.alpha = 0.9f;
		window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
		this.context = context;
		initialView();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	private void initialView() {
		
		Window window = getWindow();
        // Bottom gravity with full width and wrapped height makes the dialog a sheet along the
        // screen's lower edge.
        window.setGravity(Gravity.BOTTOM);
        
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
        
        mLinearMultiButton = (LinearLayout) findViewById(R.id.LinearLayout_Multi_Button);
        mTextCancelButton = (TextView) findViewById(R.id.TextView_Cancel_Button);
		mTextTitle = (TextView) findViewById(R.id.TextView_Title);
		
		// getColor resolves colour resources to ARGB values. These defaults are used for row text
		// (mContentColor) and for divider lines (mCancelColor).
		mContentColor = context.getResources().getColor(R.color.gray_1);
		mCancelColor = context.getResources().getColor(R.color.gray_4);
	}

	/**
	 * Both setTitle overloads make the title view visible on every call, not just set its text.
	 */
	public void setTitle(String title) {
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(title);
	}

	@Override
	public void setTitle(int title) {
		mTextTitle.setVisibility(View.VISIBLE);
		mTextTitle.setText(title);
	}

    /**
     * Each call appends rows after any already in the container and restarts index tags at 0, so
     * two calls give duplicate indices. A null or empty list adds nothing.
     */
    public void setStringBuilderData(List<SpannableStringBuilder> list) {
        mSSBList = list;
        if (mSSBList != null && mSSBList.size() > 0) {
            int size = mSSBList.size();
            int index = -1;
            for (SpannableStringBuilder ssb : mSSBList) {
                index ++;
                LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textButton = new TextView(context);
                // The background depends on the row's place. With size 3, index 0 gets the top
                // shape and a top margin, index 1 the middle shape, and index 2 the bottom shape
                // and a bottom margin. A single row gets the round shape and all four 1-pixel
                // margins.
                if (size == 1) {
                    lpButton.setMargins(1, 1, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_round);
                } else if (index == 0){
                    lpButton.setMargins(1, 1, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_top);
                } else if (index == size -1) {
                    lpButton.setMargins(1, 0, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_bottom);
                } else {
                    lpButton.setMargins(1, 0, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_middle);
                }
                textButton.setLayoutParams(lpButton);
                // 7 dp is turned into pixels for the current screen density before it is used as
                // vertical padding.
                int padding = CommonMethod.convertDipToPixels(context, 7);
                textButton.setPadding(0, padding, 0, padding);
                textButton.setGravity(Gravity.CENTER);
                textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textButton.setTextColor(mContentColor);
                textButton.setText(ssb);
                // onClick reads this Integer tag back as the reported index.
                textButton.setTag(index);
                textButton.setOnClickListener(this);
                // Without the container view, rows are built and listeners set, but nothing is
                // shown.
                if (mLinearMultiButton != null) {
                    mLinearMultiButton.addView(textButton);
                    // A divider follows every row except the last. Three items give five children:
                    // row, divider, row, divider, row.
                    if (index != (size -1) && size != 1) {
                        View viewConnector = new View(context);
                        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Setting height to 1 replaces WRAP_CONTENT, so each divider is a
                        // one-pixel line in mCancelColor.
                        lpView.height = 1;
                        viewConnector.setLayoutParams(lpView);
                        viewConnector.setBackgroundColor(mCancelColor);
                        mLinearMultiButton.addView(viewConnector);
                    }
                }
            }
        }
    }

	/**
	 * Same row building as setStringBuilderData, for plain strings; the same appending and index
	 * rules apply.
	 */
	public void setStringData(List<String> list) {
		mStrList = list;
		if (mStrList != null && mStrList.size() > 0) {
			int size = mStrList.size();
			int index = -1;
			for (String str : mStrList) {
                index ++;
				LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView textButton = new TextView(context);
                if (size == 1) {
                    lpButton.setMargins(1, 1, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_round);
                } else if (index == 0){
                    lpButton.setMargins(1, 1, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_top);
                } else if (index == size -1) {
                    lpButton.setMargins(1, 0, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_bottom);
                } else {
                    lpButton.setMargins(1, 0, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_middle);
                }
                textButton.setLayoutParams(lpButton);
                int padding = CommonMethod.convertDipToPixels(context, 7);
                textButton.setPadding(0, padding, 0, padding);
                textButton.setGravity(Gravity.CENTER);
                textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textButton.setTextColor(mContentColor);
                textButton.setText(str);
                textButton.setTag(index);
                textButton.setOnClickListener(this);
                if (mLinearMultiButton != null) {
                    mLinearMultiButton.addView(textButton);
                    if (index != (size -1) && size != 1) {
                        View viewConnector = new View(context);
                        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lpView.height = 1;
                        viewConnector.setLayoutParams(lpView);
                        viewConnector.setBackgroundColor(mCancelColor);
                        mLinearMultiButton.addView(viewConnector);
                    }
                }
			}
		}
	}

    /**
     * Each value is used as a string resource id for the row text and is also stored under
     * MULTI_TAG, so a listener can read it with v.getTag(MULTI_TAG). A null element throws
     * NullPointerException on unboxing.
     */
    public void setIntegerData(List<Integer> list) {
        mIntList = list;
        if (mIntList != null && mIntList.size() > 0) {
            int size = mIntList.size();
            int index = -1;
            for (int in : mIntList) {
                index ++;
                LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textButton = new TextView(context);
                if (size == 1) {
                    lpButton.setMargins(1, 1, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_round);
                } else if (index == 0){
                    lpButton.setMargins(1, 1, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_top);
                } else if (index == size -1) {
                    lpButton.setMargins(1, 0, 1, 1);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_bottom);
                } else {
                    lpButton.setMargins(1, 0, 1, 0);
                    textButton.setBackgroundResource(R.drawable.btn_white_multi_button_middle);
                }
                textButton.setLayoutParams(lpButton);
                int padding = CommonMethod.convertDipToPixels(context, 7);
                textButton.setPadding(0, padding, 0, padding);
                textButton.setGravity(Gravity.CENTER);
                textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textButton.setTextColor(mContentColor);
                // setText(int) looks up a string resource, so a value that is not a resource id
                // throws Resources.NotFoundException.
                textButton.setText(in);
                textButton.setTag(index);
                textButton.setTag(MULTI_TAG, in);
                textButton.setOnClickListener(this);
                if (mLinearMultiButton != null) {
                    mLinearMultiButton.addView(textButton);
                    if (index != (size -1) && size != 1) {
                        View viewConnector = new View(context);
                        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lpView.height = 1;
                        viewConnector.setLayoutParams(lpView);
                        viewConnector.setBackgroundColor(mCancelColor);
                        mLinearMultiButton.addView(viewConnector);
                    }
                }
            }
        }
    }

	/**
	 * Takes a colour resource id, not an ARGB value. It must be called before a setXData method to
	 * affect those rows, and it leaves existing rows unchanged.
	 */
	public void setContentColor(int color) {
		mContentColor = context.getResources().getColor(color);
	}
	
	/**
	 * Also a colour resource id; it sets the colour of dividers created afterwards.
	 */
	public void setCancelColor(int color) {
		mCancelColor = context.getResources().getColor(color);
	}


	@Override
	public void onClick(View v) {

		// With no listener, taps are ignored, and the dialog is not dismissed here either way.
		if (mOnMultiButtonClickListener != null) {
            Object tag = v.getTag();
            int index = 0;
            if (tag != null) {
                // Every row's default tag is its Integer position, so the cast holds; a view with
                // no tag reports index 0.
                index = (Integer) tag;
            }

			mOnMultiButtonClickListener.onMultiClick(v, index);
			LogUtils.d(TAG, "onMultiClick index " + index);
		}
		
	}

}
