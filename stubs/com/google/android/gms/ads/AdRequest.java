/*
 * Stand-in for Google Mobile Ads, which no registry reached here serves and whose ad service does
 * not run here: a request carrying the device's location and the child-directed tag.
 */
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

	private final Location location;
	private final boolean childDirected;

	private AdRequest(Builder builder) {
		location = builder.location;
		childDirected = builder.childDirected;
	}

	public static final class Builder {
		private Location location;
		private boolean childDirected;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
