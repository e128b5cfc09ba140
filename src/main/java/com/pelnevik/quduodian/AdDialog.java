/*
 * Builds a dialog that hosts a splash ad: create() inflates the ad_bonus_dialog layout, starts a
 * SplashAd inside its adsRl container and wires an optional close button. Callers set the close
 * button through setCloseButton before calling create(), and each create() call inflates a fresh
 * layout and a new ad. The ad callbacks only write to the log, so ad events do not close or change
 * the dialog.
 */
package com.pelnevik.quduodian;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

public class AdDialog extends Dialog {

	public AdDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class AdDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener closeListener;
		private String closeText;
		
		/**
		 * Keeps the context that create() uses for the inflater, the dialog and the ad.
		 */
		public AdDialogBuilder(Context context,int theme){
			this.context	=	context;
		}

		public AdDialogBuilder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}
		
		public AdDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final AdDialog dialog = new AdDialog(context, R.style.adDialog);
			View layout = inflater.inflate(R.layout.ad_bonus_dialog, null);
			RelativeLayout rl = layout.findViewById(R.id.adsRl);
			SplashAdListener slr = new SplashAdListener() {
				@Override
				public void onAdPresent() {
					Log.i("RSplashActivity", "onAdPresent");
				}

				@Override
				public void onAdFailed(String arg0) {
					Log.i("RSplashActivity", "onAdFailed");
				}

				@Override
				public void onAdDismissed() {
					Log.i("RSplashActivity", "onAdDismissed");
				}

				@Override
				public void onAdClick() {
					Log.i("RSplashActivity", "onAdClick");
				}
			};
			// The SplashAd draws into rl, the container inside the inflated layout, and reports to
			// slr; the instance itself is not kept.
			new SplashAd(this.context, rl, slr, "YOUR_AD_PLACE_ID", true);
			dialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// With no close text the button is hidden. With text but no listener it is shown with
			// no click handler. A set listener receives this dialog and BUTTON_POSITIVE.
			if (closeText != null) {
				((Button) layout.findViewById(R.id.close)).setText(closeText);
				if (closeListener != null) {
					((Button) layout.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.close).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
