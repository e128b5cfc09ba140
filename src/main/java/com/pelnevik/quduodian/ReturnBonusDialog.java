/*
 * Builds a dialog reporting a returned bonus: a head image, the amount from setNumber, and a type
 * label chosen from the bonus type of a BonusReturnEntity. The setters only store values and
 * create() reads them. For that reason headUrl and bonus must be set before create(), and an
 * optional close button is wired from setCloseButton.
 */
package com.pelnevik.quduodian;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.pelnevik.quduodian.bean.BonusReturnEntity;
import com.pelnevik.quduodian.util.ImageLoader;

public class ReturnBonusDialog extends Dialog {

	public ReturnBonusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class ReturnBonusDialogBuilder {
		private Context context;
		private DialogInterface.OnClickListener closeListener;
		private String closeText;
		private  String headUrl;
		private String number;
		private BonusReturnEntity bonus;
		
		public ReturnBonusDialogBuilder(Context context,int theme){
			this.context	=	context;
		}

		public ReturnBonusDialogBuilder setCloseButton(String text, DialogInterface.OnClickListener listener) {
			this.closeText = text;
			this.closeListener = listener;
			return this;
		}

		public void setBonus(BonusReturnEntity bonus) {
			this.bonus = bonus;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public void setHeadUrl(String headUrl){
			this.headUrl	=	headUrl;
		}
		
		public ReturnBonusDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ReturnBonusDialog dialog = new ReturnBonusDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.return_bonus_dialog, null);
			// isEmpty() is called directly on headUrl, so it must not be null when create() runs.
			if(!headUrl.isEmpty()){
				ImageLoader.displayImage(layout.findViewById(R.id.head_img), headUrl);
			}
			dialog.addContentView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The label starts at the default text, and a bonus_type of "1", "2" or "3" replaces
			// it. Any other value, including null, keeps the default. For example, type "2" puts
			// its label both in the type view and inside the notice sentence.
			String type = "系统红包";
			if("1".equals(bonus.getBonus_type())){
				type = "现金红包";
			}
			if("2".equals(bonus.getBonus_type())){
				type = "金币";
			}
			if("3".equals(bonus.getBonus_type())){
				type = "购物红包";
			}
			((TextView) layout.findViewById(R.id.id_game_icon_num)).setText(number);
			((TextView) layout.findViewById(R.id.id_game_icon_text)).setText(type);
			((TextView) layout.findViewById(R.id.id_game_icon_notice)).setText("已存到您的"+type+"账户");
			if (closeText != null) {
				((Button) layout.findViewById(R.id.close)).setText(closeText);
				if (closeListener != null) {
					((Button) layout.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The close click passes this dialog and BUTTON_POSITIVE to the
							// listener, and dismissing the dialog is left to that listener.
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
