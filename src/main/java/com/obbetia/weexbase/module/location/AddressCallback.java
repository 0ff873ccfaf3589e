/*
 * Listener contract through which a location helper delivers each resolved Address.
 */
package com.obbetia.weexbase.module.location;

import android.location.Address;

interface AddressCallback {
  public void onAddressUpdate(Address address);
}
