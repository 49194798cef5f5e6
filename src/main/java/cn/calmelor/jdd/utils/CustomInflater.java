/*
 * LayoutInflater that installs MyFactory on itself; cloneInContext returns another CustomInflater
 * so cloned inflaters keep that factory.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.view.LayoutInflater;

public class CustomInflater extends LayoutInflater {
	static final String[] prefixs = { "android.widget.", "android.view." };

	public CustomInflater(LayoutInflater original, Context newContext) {
		super(original, newContext);
		setFactory(new MyFactory(this, this));
	}
	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		return new CustomInflater(this, newContext);
	}
}
