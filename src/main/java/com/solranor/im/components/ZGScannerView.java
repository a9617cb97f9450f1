/*
 * ZXing scanner view that uses ZGFinderView as its overlay and passes a framing-rect listener on
 * to it. The listener may be set before or after the base class creates the finder view; both
 * orders end with the finder view holding the listener.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ZGScannerView extends ZXingScannerView {
	private ZGFinderView finderView;
	private ZGFinderView.FramingRectListener framingListener;

	public ZGScannerView( Context context) {
		super(context);
	}

	public ZGScannerView( Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected IViewFinder createViewFinderView( Context context) {
		// When this runs before setFramingChanageListener, framingListener is still null here, and
		// the setter passes the listener on later.
		finderView = new ZGFinderView(context);
		finderView.setOnFramingRectChange(framingListener);
		return finderView;
	}

	/**
	 * Set a listener for framing changes.
	 * @param listener - rect change listener
	 */
	public void setFramingChanageListener( ZGFinderView.FramingRectListener listener) {
		framingListener = listener;
		if (finderView != null) {
			//already initialized view
			finderView.setOnFramingRectChange(framingListener);
		}
	}
}
