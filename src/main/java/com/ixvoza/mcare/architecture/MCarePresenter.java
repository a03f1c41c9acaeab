package com.ixvoza.mcare.architecture;

import java.lang.ref.WeakReference;

/**
 * Loads the data of one view. The view is held weakly and is null once detached.
 */
public abstract class MCarePresenter<V> {
	private WeakReference<V> viewReference;

	public void attachView(V view) {
		viewReference = new WeakReference<V>(view);
	}

	public void detachView(boolean retainInstance) {
		if (viewReference != null) {
			viewReference.clear();
			viewReference = null;
		}
	}

	public V getView() {
		return viewReference == null ? null : viewReference.get();
	}

	public boolean isViewAttached() {
		return getView() != null;
	}

	public abstract void loadViewData();
}
