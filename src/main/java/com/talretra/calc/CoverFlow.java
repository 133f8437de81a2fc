package com.talretra.calc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The Theme page's gallery of skins: each cover is drawn at the scale that the adapter gives for
 * its offset from the selected one.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int offset = getPositionForView(child) - getSelectedItemPosition();
		float scale = ((CalcActivity.ImageAdapter) getAdapter()).getScale(child == getSelectedView(), offset);
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		t.getMatrix().setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
