/*
 * Builds a bonus dialog from the bonus_dialog layout, showing a head image, a name, a blessing
 * text, and open and close buttons. The setters store values in the builder and create() reads
 * them all at once, so every setter must run before create(). setName and the button setters
 * return the builder for chaining, while setBlessing and setHeadUrl return nothing and need
 * separate statements. Both button clicks reach the caller's listeners with this dialog and
 * BUTTON_POSITIVE, so a caller can tell them apart only by which listener fires.
 */
package com.pelnevik.quduodian;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevik.quduodian.util.ImageLoader;

public class BonusDialog extends Dialog {

	public BonusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class BonusDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener closeListener;
		private DialogInterface.OnClickListener openListener;
		private Button openButton;
		private String openText;
		private String closeText;
		private String headUrl;
		private String name;
		private String blessing;
		
		public BonusDialogBuilder(Context context,int theme){
			this.context	=	context;
		}

		public BonusDialogBuilder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}

		public BonusDialogBuilder setOpenButton(String text, DialogInterface.OnClickListener listener) {
			this.openText	= text;
			this.openListener	= listener;
			return this;
		}
		
		public BonusDialogBuilder setName(String name){
			this.name	=	name;
			return this;
		}
		
		public void setBlessing(String blessing){
			this.blessing	=	blessing;
		}
		
		public void setHeadUrl(String headUrl){
			this.headUrl	=	headUrl;
		}
		
		/**
		 * Precondition: headUrl must be set, even if only to an empty string, because isEmpty() is
		 * called on it. An empty URL leaves the head image as the layout defines it.
		 */
		public BonusDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final BonusDialog dialog = new BonusDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.bonus_dialog, null);
			if(!headUrl.isEmpty()){
				ImageLoader.displayImage(layout.findViewById(R.id.head_img), headUrl);
			}

			openButton	=	layout.findViewById(R.id.open_btn);
			// The open button's background must be an AnimationDrawable in the layout, or this
			// cast throws. The animation starts before the dialog is shown.
			AnimationDrawable anim	=	(AnimationDrawable)openButton.getBackground();
			anim.start();
			dialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.name)).setText(name);
			((TextView) layout.findViewById(R.id.blessing)).setText(blessing);
			// The open and close buttons follow the same rule. No text hides the button, and text
			// without a listener shows it with no click handler.
			if (openText != null) {
				((Button) layout.findViewById(R.id.open_btn)).setText(openText);
				if (openListener != null) {
					((Button) layout.findViewById(R.id.open_btn)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.open_btn).setVisibility(View.GONE);
			}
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
