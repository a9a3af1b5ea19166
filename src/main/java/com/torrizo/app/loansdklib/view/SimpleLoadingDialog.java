/*
 * A loading dialog with one text line that neither the back key nor an outside touch can close, so
 * only a dismiss call from code removes it. setContent changes the text, and setMargin narrows the
 * window to the screen width minus a margin given in dp.
 */
package com.torrizo.app.loansdklib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;

public class SimpleLoadingDialog extends Dialog {

	private Context mContext;
	private TextView mTvContent;
	
	public SimpleLoadingDialog(Context context) {
		super(context, R.style.Custom_Dialog);

		mContext = context;
		setContentView(R.layout.dailog_simple_loading);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	private void initView() {
		mTvContent = (TextView) findViewById(R.id.TextView_Loading);
	}

	/**
	 * 设置左右的边距
	 * @param dip 左右的边距dip
	 */
	public void setMargin(int dip) {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1f;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The dp value is converted to pixels with the screen density and subtracted once from the
		// screen width; with centre gravity each side gets half. Example: 720 px wide at density 2
		// with dip 20 gives a 40 px margin, a 680 px window and 20 px per side.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
		lp.width = dm.widthPixels - margin;
		window.setAttributes(lp);
	}
	
	public void setContent(String content) {
		mTvContent.setText(content);
	}

	public void setContent(int strResId) {
		mTvContent.setText(strResId);
	}
}
