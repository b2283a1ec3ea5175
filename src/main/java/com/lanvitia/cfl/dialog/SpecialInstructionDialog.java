package com.lanvitia.cfl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;

/**
 * Shows a read-only text, such as a medication's special instruction or a reading's note, with a
 * close button.
 */
public class SpecialInstructionDialog extends Dialog {

	private TextView contentText;
	private String text;

	public SpecialInstructionDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_special_instruction);

		contentText = (TextView) findViewById(R.id.text_content);
		contentText.setText(text);
		Button closeButton = (Button) findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Works both before and after onCreate. The text is kept and copied into the view once it
	 * exists.
	 */
	public void setText(String text) {
		this.text = text;
		if (contentText != null) {
			contentText.setText(text);
		}
	}
}
