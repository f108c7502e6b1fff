/*
 * Callback for a request's outcome, keyed by a string request code.
 */
package com.ls2021.commonmoduleproject.util.network;

public interface OnDataListener {
	void onSuccess( String requestCode, Object object );

	void onFailure( String requestCode );
}
