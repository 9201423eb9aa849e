// Stand-in for the Belmetix ad SDK's ad manager interface, which can't be had here.
package com.belmetix.mobile.sdk;

public interface IAdManager {

	boolean hasValidRegistrationData();

	void startMultiOfferActivity();

	void startRegistrationActivity();
}
