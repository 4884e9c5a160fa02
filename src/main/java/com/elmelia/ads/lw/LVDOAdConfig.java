/*
 * Carries a config name and an enabled flag through Android parcels. writeToParcel writes the name
 * and then the flag as one byte, and the private Parcel constructor reads them back in that same
 * order, so the two must change together; CREATOR rebuilds single instances and sizes arrays.
 */
package com.elmelia.ads.lw;

import android.os.Parcel;
import android.os.Parcelable;

class LVDOAdConfig implements Parcelable {


    public static final Parcelable.Creator<LVDOAdConfig> CREATOR = new Creator<LVDOAdConfig>() {
        @Override
        public LVDOAdConfig[] newArray(int size) {
           return createArray(size);
        }

        @Override
        public LVDOAdConfig createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public LVDOAdConfig readFromParcel(Parcel in) {
            return new LVDOAdConfig(in);
        }
        public LVDOAdConfig[] createArray(int size) {
            return new LVDOAdConfig[size];
        }
    };

    private boolean enabled = false;
    private String configName;

    LVDOAdConfig()
    {
    }
    // this is used to regenerate the object.
    // all parcelables must have a CREATOR that implements these two methods
    private LVDOAdConfig(Parcel in) {
        configName = in.readString();
        enabled    = (in.readByte() != 0);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configName);
        // Stored as 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte( (byte) (enabled? 1 : 0));

    }
    @Override
    public int describeContents() {
        return 0;
    }
}
