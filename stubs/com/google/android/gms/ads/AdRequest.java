// Stand-in for Google's ad request (Google Mobile Ads is not served on Maven Central and the ad
// service is not rebuilt): only the members this app calls. It carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
