package com.obbetia.wxp.location;

import android.location.Address;

interface AddressCallback {
  public void onAddressUpdate(Address address);
}
