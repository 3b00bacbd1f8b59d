package com.palmtrends.entity;

import android.graphics.drawable.Drawable;

/**
 * Carries a downloaded picture from a worker thread to the handler that shows it.
 */
public class DataTransport {
	public Drawable bit;
}
