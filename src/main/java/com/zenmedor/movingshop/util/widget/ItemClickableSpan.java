/*
 * Binds one item to a clickable text span: the framework's one-argument onClick is final and
 * forwards to the abstract two-argument onClick with the item given at construction.
 */
package com.zenmedor.movingshop.util.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ItemClickableSpan<T> extends ClickableSpan {
	private T item;

	public ItemClickableSpan(T item) {
		this.item = item;
	}

	public abstract void onClick(View widget, T item);

	@Override
	public final void onClick(View widget) {
		onClick(widget, item);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
	}
}
