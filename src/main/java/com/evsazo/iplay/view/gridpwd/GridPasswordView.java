/*
 * A row of cells for entering a password, where a single EditText holds the typed characters. The
 * constructor reads the styled attributes and builds a bordered background. It inflates the layout
 * holding that EditText and caps its length at passwordLength. It then adds one cell per
 * character, with a divider between neighbouring cells. Each text change redraws every cell
 * through showCells, then reports the text to the listener, and also reports it as complete when
 * it reaches passwordLength.
 */
package com.evsazo.iplay.view.gridpwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsazo.iplay.R;

/**
 * 格子密码框:不可见的inputView保存输入的密码,每个格子显示一位。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
	private int passwordLength;
	private String passwordTransformation;
	private boolean visible;
	private EditText inputView;
	private TextView[] cells;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView, defStyle, 0);
		int textColor = ta.getColor(R.styleable.gridPasswordView_textColor, 0xff333333);
		float textSize = ta.getDimension(R.styleable.gridPasswordView_textSize, 0);
		int lineColor = ta.getColor(R.styleable.gridPasswordView_lineColor, 0xffcccccc);
		int gridColor = ta.getColor(R.styleable.gridPasswordView_gridColor, 0xffffffff);
		// The default line is one pixel or the display density truncated to an int, whichever is
		// larger. A density of 2.0 gives 2 px and 0.75 gives 1 px.
		int lineWidth = ta.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth,
				(int) Math.max(1, getResources().getDisplayMetrics().density));
		passwordLength = ta.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		passwordTransformation = ta.getString(R.styleable.gridPasswordView_passwordTransformation);
		if (passwordTransformation == null) {
			passwordTransformation = "●";
		}
		int type = ta.getInt(R.styleable.gridPasswordView_passwordType, 0);
		ta.recycle();

		GradientDrawable bg = new GradientDrawable();
		bg.setColor(gridColor);
		// The stroke draws the outer border, and the dividers added below reuse the same width and
		// colour for the inner lines.
		bg.setStroke(lineWidth, lineColor);
		setBackground(bg);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gridpasswordview, this);
		inputView = (EditText) findViewById(R.id.inputView);
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(passwordLength) });
		// This must come after findViewById, because setPasswordType writes to inputView.
		setPasswordType(PasswordType.values()[type]);
		cells = new TextView[passwordLength];
		for (int i = 0; i < passwordLength; i++) {
			// Dividers go only before cells after the first, so 6 cells get 5 dividers.
			if (i > 0) {
				View divider = inflater.inflate(R.layout.divider, this, false);
				divider.getLayoutParams().width = lineWidth;
				divider.setBackgroundColor(lineColor);
				addView(divider);
			}
			cells[i] = (TextView) inflater.inflate(R.layout.textview, this, false);
			cells[i].setTextColor(textColor);
			// A size of 0 means the attribute was not set, and the cell keeps the text size from
			// its layout.
			if (textSize > 0) {
				cells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			addView(cells[i]);
		}

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cells are redrawn before the listener is called, so a listener that reads
				// the view sees them current. This also runs for setPassword and clearPassword, so
				// clearing reports onChanged with an empty string.
				showCells();
				if (listener != null) {
					String psw = s.toString();
					listener.onChanged(psw);
					// The LengthFilter stops the text from growing past passwordLength, so this
					// fires each time the text reaches exactly that length.
					if (psw.length() == passwordLength) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
		// 点击格子时让inputView获得焦点并弹出键盘
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	private void showCells() {
		String psw = getPassWord();
		for (int i = 0; i < passwordLength; i++) {
			// Cells beyond the typed length are blank. Cells within it show the real character
			// when visible is set, and the transformation string otherwise. With "12" typed and
			// the view hidden, cells 0 and 1 show the mask and cells 2 to 5 are empty.
			cells[i].setText(i >= psw.length() ? "" : visible ? String.valueOf(psw.charAt(i)) : passwordTransformation);
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPasswordType(PasswordType type) {
		switch (type) {
		case TEXT:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		// Any type other than the three text kinds gets a numeric password keyboard.
		default:
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
	}

	@Override
	public void setPassword(String password) {
		inputView.setText(password);
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		showCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	@Override
	public void clearPassword() {
		inputView.setText("");
	}

	public interface OnPasswordChangedListener {
		public void onChanged(String psw);

		public void onMaxLength(String psw);
	}
}
