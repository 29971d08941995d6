/*
 * Dialog with two checkboxes, one for the service terms and one for the personal-data terms, each
 * with an underlined link beside it. Tapping a link opens ClauseDetails with that document's
 * address. Two flags, kept current by the check listener, track the boxes, and the dialog
 * dismisses itself as soon as both are checked. Layout, strings and views are resolved by name and
 * tag at run time, so the layout must carry the expected tags.
 */
package com.lk.kakao.koreasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldatec.ss.R;

public class ClauseDialog extends Dialog implements
		android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	private CheckBox mServiceProtocol, mPersonalProtocol;
	private TextView mServiceProtocolLink, mPersonalProtocolLink;
	/**
	 * Mirror the checkbox states; each check handler reads the other flag to decide whether to
	 * dismiss.
	 */
	private boolean mServiceAgree = false, mPersonalAgree = false;

	public ClauseDialog(Context context) {
		super(context, R.style.clauseDialog);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside does not close the dialog; the cancelable setting itself is left at its
		// default here.
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// Two fifths of the screen width, for example 432 pixels on a 1080-pixel-wide screen; the
		// height follows the content.
		int dialog_width = screenWidth * 2 / 5;
		int dialog_height = ViewGroup.LayoutParams.WRAP_CONTENT;

		View view = getLayoutInflater().inflate(
				getResId("lk_korea_clause", "layout"), null);

		mServiceProtocol = (CheckBox) view
				.findViewWithTag("lk_korea_service_item");
		mServiceProtocolLink = (TextView) view
				.findViewWithTag("lk_korea_service_item_link");
		mPersonalProtocol = (CheckBox) view
				.findViewWithTag("lk_korea_personal_item");
		mPersonalProtocolLink = (TextView) view
				.findViewWithTag("lk_korea_personal_item_link");

		// setFlags replaces all paint flags with the underline flag alone, rather than adding it
		// to the existing ones.
		mServiceProtocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mServiceProtocolLink.setText(mContext.getString(getResId(
				"lk_kakao_service_link", "string")));

		mPersonalProtocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPersonalProtocolLink.setText(mContext.getString(getResId(
				"lk_kakao_personal_link", "string")));

		mServiceProtocol.setOnCheckedChangeListener(this);
		mPersonalProtocol.setOnCheckedChangeListener(this);

		mServiceProtocolLink.setOnClickListener(this);
		mPersonalProtocolLink.setOnClickListener(this);

		setContentView(view, new ViewGroup.LayoutParams(dialog_width, dialog_height));
	}

	@Override
	public void onClick(View view) {

		// The view's tag decides which document opens; a tag that matches neither link starts
		// ClauseDetails without a url extra.
		String tag = (String) view.getTag();

		Intent intent = new Intent(mContext, ClauseDetails.class);
		if (tag.equals("lk_korea_service_item_link")) {
			intent.putExtra("url",
					"http://www.game-portal.example/sszj/sszj_service.html");
		} else if (tag.equals("lk_korea_personal_item_link")) {
			intent.putExtra("url",
					"http://www.game-portal.example/sszj/sszj_person.html");
		}
		mContext.startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		// Example: with the personal box already checked, checking the service box sets
		// mServiceAgree and dismisses the dialog. Unchecking either box only clears its own flag.
		String tag = (String) button.getTag();

		if (tag.equals("lk_korea_service_item")) {
			if (isChecked) {
				mServiceAgree = true;
				if (mPersonalAgree) {
					dismiss();
				}
			} else if (!isChecked) {
				mServiceAgree = false;
			}

		} else if (tag.equals("lk_korea_personal_item")) {
			if (isChecked) {
				mPersonalAgree = true;
				if (mServiceAgree) {
					dismiss();
				}
			} else if (!isChecked) {
				mPersonalAgree = false;
			}
		}
	}
	
	/**
	 * Returns 0 when no resource of that name and type exists in the app package.
	 */
	private int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
