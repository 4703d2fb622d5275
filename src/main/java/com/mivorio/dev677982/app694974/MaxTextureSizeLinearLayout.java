/*
 * A LinearLayout that, on its first draw, copies the hardware canvas's maximum bitmap size into
 * TextureLimits. It then turns its own drawing off.
 */
package com.mivorio.dev677982.app694974;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Drawing is switched on here so that onDraw is actually called for this layout.
		setWillNotDraw(false);
	
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Software canvases are skipped, so the limits come only from a hardware-accelerated
		// canvas.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated())
		{
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}
		
		// Drawing is disabled after one pass, so the limits are read only once. If that first pass
		// was not hardware accelerated, this view never sets them.
		setWillNotDraw(true);
	}
}
