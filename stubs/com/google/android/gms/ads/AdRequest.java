/*
 * Stand-in for the ad network's request, which is an outside service and is not rebuilt here:
 * a Builder that builds an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
