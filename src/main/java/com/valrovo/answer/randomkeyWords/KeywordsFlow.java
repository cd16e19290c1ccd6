/*
 * Keeps up to MAX fed keywords. On each go2Show it rebuilds one TextView per keyword in shuffled
 * order, with a random size and a random colour from COLORS. Placement needs the view's size: if
 * the view is not yet measured, go2Show sets needPlace, and onSizeChanged posts place once a real
 * size arrives. place splits the height into equal rows, one per word, picks a random x and a y
 * inside each row, and can animate the words in from the centre. The click listener is stored so
 * that views rebuilt later still get it.
 */
package com.valrovo.answer.randomkeyWords;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Shows up to 10 fed keywords as tappable TextViews, one per row at a random x, with random
 * sizes and colours. The fed words are kept, so go2Show can shuffle them again.
 */
public class KeywordsFlow extends FrameLayout {
	public static final int MAX = 10;
	private static final int[] COLORS = { 0xff3a7bd5, 0xffe5533c, 0xff2ba84a, 0xfff39c12, 0xff8e44ad,
			0xff16a085, 0xffd35400, 0xff2c3e50 };

	private List<String> keywords = new ArrayList<String>();
	private List<TextView> words = new ArrayList<TextView>();
	private OnClickListener itemClickListener;
	private Random random = new Random();
	private int animType;
	private boolean needPlace;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean feedKeyword(String keyword) {
		// Rejects the eleventh and later keywords. No method here clears the list, so once MAX
		// words are fed nothing more is accepted.
		if (keywords.size() >= MAX) {
			return false;
		}
		keywords.add(keyword);
		return true;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
		for (TextView tv : words) {
			tv.setOnClickListener(listener);
		}
	}

	/** Lays the fed words out again in a new order; animType 1 animates them in. */
	public boolean go2Show(int animType) {
		this.animType = animType;
		removeAllViews();
		words.clear();
		// Shuffles a copy, so keywords keeps its feed order while each call gives a new
		// arrangement.
		List<String> shown = new ArrayList<String>(keywords);
		Collections.shuffle(shown, random);
		for (String keyword : shown) {
			TextView tv = new TextView(getContext());
			tv.setText(keyword);
			// nextInt(11) gives 0 to 10, so sizes range from 14 to 24 sp.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(11));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setShadowLayer(1, 1, 1, Color.LTGRAY);
			tv.setSingleLine(true);
			tv.setOnClickListener(itemClickListener);
			words.add(tv);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (getWidth() > 0 && getHeight() > 0) {
			place();
		} else {
			needPlace = true;
		}
		// True when at least one word was laid out.
		return !words.isEmpty();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (needPlace && w > 0 && h > 0) {
			// Posting runs place after the current size change has been handled, with getWidth and
			// getHeight already set.
			post(new Runnable() {
				@Override
				public void run() {
					place();
				}
			});
		}
	}

	private void place() {
		needPlace = false;
		int n = words.size();
		if (n == 0) {
			return;
		}
		int width = getWidth();
		// Example: a 500 px tall view with 10 words gives 50 px rows. Word i gets a top between
		// i*50 and i*50 plus the row height minus its text size.
		int rowHeight = getHeight() / n;
		for (int i = 0; i < n; i++) {
			TextView tv = words.get(i);
			int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
			LayoutParams lp = (LayoutParams) tv.getLayoutParams();
			// Math.max(1, ...) keeps the bound positive when a word is as wide as the view or
			// wider, because Random.nextInt throws on 0 or less; such a word then starts at x 0.
			lp.leftMargin = random.nextInt(Math.max(1, width - textWidth));
			lp.topMargin = i * rowHeight + random.nextInt(Math.max(1, rowHeight - (int) tv.getTextSize()));
			tv.setLayoutParams(lp);
			if (animType == 1) {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0f, 1f));
				// Each word starts offset so that it seems to come from the view's centre. It
				// slides back to its place while fading in over 800 ms.
				set.addAnimation(new TranslateAnimation(width / 2 - lp.leftMargin, 0,
						getHeight() / 2 - lp.topMargin, 0));
				set.setDuration(800);
				tv.startAnimation(set);
			}
		}
	}
}
